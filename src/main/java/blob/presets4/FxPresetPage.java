/*
 * Preset page for effect racks. The constructor adds a "Target" list to the scope with one label
 * per rack, bound to the preset's index holder. FxPreset uses that index both to capture the
 * chosen rack's module and effect into a saved model and to build the storage factory for applying
 * presets.
 */
package blob.presets4;

import java.io.IOException;
import blob.binding.Effect;
import blob.binding.EffectRack;
import blob.strip5.SoloButton;
import blob.filetree.FileNode;
import blob.fx2.FxPlugin;
import blob.d5.Holder;
import blob.controls5.BaseListView;
import blob.controls5.PeqBandControl;
import blob.mixsession.MixerBase;
import blob.notify.MixService;
import blob.presets11.PresetInfo;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class FxPresetPage extends PresetSceneNode {
    public FxPresetPage(ActivityNavigator ctx, MixerBase<?> mix, FxPreset preset) {
        super(ctx, mix, preset);
        PeqBandControl<SoloButton> effectList = new BaseListView(ctx, "Target");
        scope.addChild(effectList);
        scope.visible = true;
        // One label per rack, numbered from 1 for display: a count of 3 gives "Rack 1", "Rack 2"
        // and "Rack 3", while the stored index stays 0-based.
        int effectCount = mix.effects.getCount();
        Holder[] items = new Holder[effectCount];
        for (int i = 0; i < effectCount; ++i) {
            items[i] = Holder.of("Rack " + (i + 1));
        }
        // The list is tied to preset.index, the value that getRootFolder and getPresetInfo read.
        effectList.bindSourceWithBands(preset.index, items);
    }

    @Override
    public final ArrayList createScopeItems() {
        return new ArrayList();
    }

    @Override
    public final boolean matches(Holder<FileNode<PresetInfo>> selected) {
        // Every selected node matches, whatever it is.
        return true;
    }

    public static final class FxPreset extends PresetActions {
        /**
         * Starts at 0, the first rack.
         */
        public final ValueHolder index = new ValueHolder(0);

        public FxPreset(MixService model, MixerBase mix) throws IOException {
            super(model, mix);
        }

        @Override
        public final PresetModel getRootFolder() {
            MixerBase mix = this.host;
            FxPlugin rack = new FxPlugin(mix);
            // The index must be valid for both the modules array and the effects list, otherwise
            // the lookups below throw.
            int idx = (Integer) index.value;
            EffectRack effects = mix.effects;
            rack.saveState(effects.modules[idx], (Effect) effects.effects.get(idx));
            return rack;
        }

        @Override
        public final PresetStorage getPresetInfo() {
            return new FxPlugin.FxFactory(host, (Integer) index.value);
        }

        @Override
        public final String getKey() {
            // Short key, type name and folder key that identify FX presets.
            return "f";
        }

        @Override
        public final String getTypeName() {
            return "FX Preset";
        }

        @Override
        public final String getFolderKey() {
            return "fx";
        }
    }
}
