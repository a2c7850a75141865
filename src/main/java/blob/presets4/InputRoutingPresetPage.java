/*
 * Preset page for input routing with no scope items. InputRoutingPreset captures the routing for
 * the index it was given into a model and saves it under a name through the store, and it builds a
 * loader with that same index for applying presets. The index is fixed at construction.
 */
package blob.presets4;

import java.io.IOException;
import blob.file.FileException;
import blob.filetree.FileNode;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.presets11.PresetInfo;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.screen.ActivityNavigator;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.data.show.presets.routing.MsInputRoutingPreset;

public final class InputRoutingPresetPage extends PresetSceneNode {
    public InputRoutingPresetPage(ActivityNavigator uiContext, MixerBase session, PresetActions config) {
        super(uiContext, session, config);
    }

    @Override
    public final ArrayList createScopeItems() {
        return new ArrayList();
    }

    public static final class InputRoutingPreset extends PresetActions {
        /**
         * Used for both capturing and loading, so a preset is saved from and applied to the same
         * index.
         */
        public final int index;

        public InputRoutingPreset(MixService activity, MixerBase session, int idx) throws IOException {
            super(activity, session);
            this.index = idx;
        }

        /**
         * Captures a new model on each call and stores it under the given name; it returns null
         * instead of a node for the new item.
         */
        @Override
        public final FileNode<PresetInfo> createItem(FileNode<PresetInfo> node, String name) throws FileException, FileNotFoundException {
            PresetModel model = getRootFolder();
            store.createPreset(model, name, null);
            return null;
        }

        @Override
        public final PresetModel getRootFolder() {
            MsInputRoutingPreset loader = new MsInputRoutingPreset(host);
            // Captures all routing for this preset's index at the moment the model is requested.
            loader.captureAllRouting(index);
            return loader;
        }

        @Override
        public final PresetStorage getPresetInfo() {
            return new MsInputRoutingPreset.InputRoutingLoader(this.host, this.index);
        }

        @Override
        public final String getKey() {
            // Short key, type name and folder key that identify input routing presets.
            return "ir";
        }

        @Override
        public final String getTypeName() {
            return "Input routing preset";
        }

        @Override
        public final String getFolderKey() {
            return "inRouting";
        }
    }
}
