/*
 * Turns presets into effect changes on the console. On the default engine the constructor replaces
 * the inherited list with one EffectPreset per info of the first rack module. There, sending a
 * preset writes its type into that module's modSource and reapplies the effect. On other engines a
 * key built by the ParamLabels object goes out on the scheduler's "dsp" channel, using the quick
 * or the normal formatter. recallPreset picks a preset by bank and sends it through the same path.
 */
package blob.presets7;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import blob.presets13.EffectPreset;
import blob.singleton.Singleton;
import blob.items.ThemeSupport;
import blob.console3.ParamLabels;
import blob.mixsession.MixerBase;
import blob.binding.EffectInfo;
import blob.binding.EffectRack;
import blob.binding.Effect;
import blob.binding.EffectModule;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("fxPresets")
public class FxPresetManager extends PresetManager implements CueHandler, PresetHost {
    private final EffectRack<?> fxDevice;

    public FxPresetManager(MixerBase<?> context, ParamLabels paramLabels, PresetSlots temp) {
        super(context, paramLabels, temp);

        // Kept even when effects is null, but sendPreset only dereferences it on the default
        // engine, where the constructor has already required it to be non-null.
        this.fxDevice = context.effects;
        // The default engine lists the effects of the first rack module as presets.
        if (context.isDefaultEngine() && context.effects != null) {
            this.items.clear();
            EffectModule[] modules = context.effects.modules;
            int i = 0;
            // Only module 0 is read, so the rack must have at least one module or this throws.
            EffectInfo[] infos = modules[0].getInfos();
            int length = infos.length;
            // effectIndex always equals i, so each preset's index is its position in the info
            // array; the third info gets 2.
            int effectIndex = 0;
            while (i < length) {
                EffectInfo info = infos[i];
                addItem(new EffectPreset(effectIndex, info.code, info.value));
                i++;
                effectIndex++;
            }
        }
    }

    @Override
    public final void applyPreset(PresetEntry slotState, int effectIndex) {
        sendPreset(slotState, (byte) effectIndex);
    }

    @Override
    public final void recallPreset(int channel, int fxBank) throws IOException {
        // Linear scan in list order: the first entry whose bank matches wins, and if none matches
        // nothing is sent.
        ArrayList<PresetEntry> entries = this.items;
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, entriesSize = entries.size(); i < entriesSize; i++) {
            PresetEntry preset = entries.get(i);
            if (preset.getBank() == fxBank) {
                // The channel argument becomes the slot byte, so the preset lands on that
                // channel's effect.
                sendPreset(preset, (byte) channel);
                return;
            }
        }
    }

    @Override
    public final int getMaxPresets() {
        // Overrides the base limit of 8 with 0.
        return 0;
    }

    @Override
    public final void sendPreset(PresetEntry entry, final byte effectIndex) {
        if (context.isDefaultEngine()) {
            // The entry's type is the value written to modSource. effectIndex indexes both the
            // module array and the effects list, so it must be valid in both.
            int value = entry.getType();
            fxDevice.modules[effectIndex].modSource.set(value, null);
            ((Effect) fxDevice.effects.get(effectIndex)).applyAll(this);
        } else if (entry.isQuick()) {
            KeyDto paramDispatch = new KeyDto();
            paramDispatch.key = console.formatIndex(entry, effectIndex);
            context.scheduler.dispatch(paramDispatch, "dsp");
        } else {
            KeyDto paramDispatch = new KeyDto();
            paramDispatch.key = console.formatSend(entry, effectIndex);
            context.scheduler.dispatch(paramDispatch, "dsp");
        }
    }

    @Override
    public byte[] serialize(blob.preset5.PresetEntry step) throws IOException {
        return ThemeSupport.readFileBytes(step);
    }

    @Override
    public void parse(String uri, String arg1, int arg2, List arg3) throws IOException {
        ThemeSupport.loadIndex(uri, arg1, arg2, arg3);
    }
}
