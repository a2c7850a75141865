/*
 * Preset page for output routing with no scope items. OutputRoutingPreset captures the routing for
 * the index it was given into a model and saves it under a name through the store, and it builds a
 * loader with that same index for applying presets. The index is fixed at construction.
 */
package blob.presets4;

import java.io.IOException;
import blob.devson.DevsonException;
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

import org.dranevik.mixingstation.core.data.show.presets.routing.MsOutputRoutingPreset;

public final class OutputRoutingPresetPage extends PresetSceneNode {
    public OutputRoutingPresetPage(ActivityNavigator context, MixerBase session, PresetActions preset) {
        super(context, session, preset);
    }

    @Override
    public final ArrayList createScopeItems() {
        return new ArrayList();
    }

    public static final class OutputRoutingPreset extends PresetActions {
        /**
         * Used for both capturing and loading, so a preset is saved from and applied to the same
         * index.
         */
        public final int index;

        public OutputRoutingPreset(MixService options, MixerBase mixService, int key) throws IOException {
            super(options, mixService);
            this.index = key;
        }

        /**
         * Captures a new model on each call and stores it under the given name; it returns null
         * instead of a node for the new item.
         */
        @Override
        public final FileNode<PresetInfo> createItem(FileNode<PresetInfo> node, String name) throws FileException, DevsonException,
                FileNotFoundException {
            PresetModel model = getRootFolder();
            store.createPreset(model, name, null);
            return null;
        }

        @Override
        public final PresetModel getRootFolder() throws DevsonException {
            MsOutputRoutingPreset loader = new MsOutputRoutingPreset(host);
            // Captures routing for the index given at construction. DevsonException passes up to
            // createItem.
            loader.captureSinkRouting(index);
            return loader;
        }

        @Override
        public final PresetStorage getPresetInfo() {
            // The loader gets the same index that capture used.
            return new MsOutputRoutingPreset.OutputRoutingLoader(this.host, this.index);
        }

        @Override
        public final String getKey() {
            // Short key, type name and folder key that identify output routing presets.
            return "or";
        }

        @Override
        public final String getTypeName() {
            return "Output routing preset";
        }

        @Override
        public final String getFolderKey() {
            return "outRouting";
        }
    }
}
