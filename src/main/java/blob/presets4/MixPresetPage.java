/*
 * Mix presets save, for one output mix, each channel's send level, on state and pan, and for an
 * output channel also that channel's strip settings. The constructor chooses the slot that names
 * the target mix. For an output, it is the layer manager's sofIndex slot itself. Otherwise it is a
 * new holder seeded from that slot and edited through a target-mix selector whose first entry is
 * the main mix. MixPreset reads the slot each time it captures or applies, so it uses whatever mix
 * is selected at that moment.
 */
package blob.presets4;

import java.io.IOException;
import blob.devson.DevsonObject;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;
import blob.d5.Holder;
import blob.layout.FaderSendsPage;
import blob.mixer28.AbstractMixerScreen;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.notify.MixService;
import blob.presets11.PresetModel;
import blob.presets11.PresetStorage;
import blob.copy.CopyItem;
import blob.screen.ActivityNavigator;
import blob.mixer19.ParameterBase;
import blob.mixer19.ParameterOption;
import blob.binding7.Slot;
import blob.stages.ChannelStrips;
import blob.stages.MixLoader;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class MixPresetPage extends PresetSceneNode {
    public MixPresetPage(ActivityNavigator ctx, MixerBase<?> mix, AbstractMixerScreen screen, MixPreset preset, boolean isOutput) {
        super(ctx, mix, preset);
        MixService service = screen.context.config;
        Slot src;
        if (isOutput) {
            // Output mode shares the layer manager's slot, so the preset follows that selection.
            src = service.layerManager.sofIndex;
            ProcessorModule target = mix.getChannel((Integer) src.get());
            // With no channel at that index, the constructor assigns preset.mixIndex and returns
            // without setting a title.
            if (target == null) {
                preset.mixIndex = src;
                return;
            }

            {
                setTitle("Mix presets " + target);
            }
        } else {
            // A separate holder seeded with the current value, so picking a mix in the selector
            // changes this holder rather than the layer manager's slot.
            ValueHolder target = new ValueHolder(service.layerManager.sofIndex.get());
            ArrayList destinations = new ArrayList();
            // Code -1 stands for the main mix, as in MixerBase.buildInfoList. getRootFolder treats
            // -1 as letting sidechain-capable channels through.
            destinations.add(Holder.withCode(-1, mix.getMaster()));
            {
                for (Holder<ParameterOption> holder : mix.channelRefs) {
                    // Only channel references that are bound are offered as destinations.
                    if (holder.getValue().isBound()) {
                        destinations.add(holder);
                    }
                }

                FaderSendsPage mixSelector = new FaderSendsPage(ctx, "Mix preset - Target mix");
                // The selector lists the main mix first, then the bound references in channelRefs
                // order.
                Holder[] destArray = (Holder[]) destinations.toArray(new Holder[0]);
                mixSelector.sendTarget = mix;
                mixSelector.setDestinations(target, destArray);
                scope.addChild(mixSelector);
                src = target;
            }
        }

        preset.mixIndex = src;
    }

    @Override
    public final ArrayList createScopeItems() {
        ArrayList items = new ArrayList();
        items.add(new CopyItem("Levels", 5));
        items.add(new CopyItem("Bus EQ", 4));
        items.add(new CopyItem("Bus Dyn", 3));
        return items;
    }

    public static final class MixPreset extends PresetActions {
        /**
         * Assigned by the page constructor; it must be set before getRootFolder or getPresetInfo,
         * which dereference it.
         */
        public Slot<Integer> mixIndex;

        public MixPreset(MixService host, MixerBase mix) throws IOException {
            super(host, mix);
        }

        @Override
        public final PresetModel getRootFolder() throws DevsonException {
            MixLoader loader = new MixLoader(host);
            // Read at capture time, so it reflects the current selection.
            int outputIndex = mixIndex.get().intValue();
            int sel = binder.value;
            DevsonValue buses = new DevsonValue();
            for (ProcessorModule ch : ((MixerBase) loader.mixer).channels) {
                DevsonObject json = new DevsonObject();
                json.putString("name", ch.toString());
                json.putInt(ch.channelState.index, "chIdx");
                // Channels that cannot sidechain are always considered, while sidechain-capable
                // ones are included only when the target is the main mix.
                if (!(ch.supportsSidechain()) || outputIndex == -1) {
                    ParameterBase target = ((MixerBase) loader.mixer).resolveTarget(ch, outputIndex, false, true);

                    // A channel is written only when its resolved send is not empty; each entry
                    // then carries name, chIdx, lvl, on and pan.
                    if (!target.isEmpty()) {
                        loader.restoreParam(json, "lvl", target.value, 0);
                        loader.restoreParam(json, "on", target.enabled, 0);
                        loader.restoreParam(json, "pan", target.intensity, 0);
                        buses.addValue(json);
                    }
                }
            }

            ProcessorModule selected = ((MixerBase) loader.mixer).getChannel(outputIndex);
            // When there is no channel for the output index, the loader is returned with no "bus"
            // or "sends" metadata, so the sends gathered above are not stored.
            if (selected == null) {
                return loader;
            }

            ChannelStrips strips = new ChannelStrips(((MixerBase) loader.mixer));
            // Masking with 24 (binary 11000) keeps only the 8 and 16 bits: 29 (11101) becomes 24,
            // and 5 (00101) becomes 0, so no scope is applied.
            sel &= 24;
            if (sel != 0) {
                strips.applyScope(sel, selected);
            }
            // The "bus" settings are written even when the masked scope is 0.
            loader.metaData.putObject(strips.createSettings(), "bus");
            loader.metaData.putValues(buses, "sends");
            return loader;
        }

        @Override
        public final PresetStorage getPresetInfo() {
            // Applying uses the current mix index and the full, unmasked binder value.
            return new MixLoader.Apply(mixIndex.get().intValue(), binder.value, host);
        }

        @Override
        public final String getKey() {
            return "m";
        }

        @Override
        public final String getTypeName() {
            return "Mix Preset";
        }

        @Override
        public final String getFolderKey() {
            return "mix";
        }
    }
}
