/*
 * Keeps the channel presets for a mixer. It merges incoming preset records into a list indexed by
 * preset id and sends preset commands through the host's scheduler on the "dsp" channel.
 */
package blob.presets10;

import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.singleton.Singleton;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.MixerBase;
import blob.netheader.NetHeaderBase;
import blob.presets13.Preset;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("chPrs")
public class ChPresetManager implements Combinable {

    private static final String NAME = "ChPresetManager";

    public final List<Preset> presets;
    private final MixerBase<?> host;

    public ChPresetManager(final MixerBase<?> host) {
        this.presets = new ArrayList<Preset>(70);
        this.host = host;
        // With the default engine one placeholder preset is added, so index 0 exists before any
        // merge.
        if (host.isDefaultEngine()) {
            this.presets.add(new Preset(0, 3, "Dummy Channel"));
        }
    }

    public final Preset newItem() {
        return new Preset();
    }

    public final int size() {
        return this.presets.size();
    }

    public final void setPresetEntry(final int b, final int n) {
        final KeyDto keyDto = new KeyDto();
        // The key is built from the ints 17, 7, b, 0 and n in that order.
        keyDto.key = NetHeaderBase.formatInts(17, 7, b, 0, n);
        this.host.scheduler.dispatch(keyDto, "dsp");
    }

    public final Preset mergePreset(final Preset preset) {
        // After putAt, a preset whose id falls within the list has its id, type and name copied
        // onto the entry at that index, and that entry is returned; any other id yields null.
        EffectTypeAdapter.putAt(preset, this, this.presets);
        if (preset.presetId >= 0 && preset.presetId < this.presets.size()) {
            final Preset existing = this.presets.get(preset.presetId);
            existing.presetId = preset.presetId;
            existing.type = preset.type;
            existing.name = preset.name;
            this.presets.set(existing.presetId, existing);
            return existing;
        }
        return null;
    }

    @Override
    public final Indexed empty() {
        return new Preset();
    }

    @Override
    public final Indexed merge(final Indexed indexed) {
        return this.mergePreset((Preset) indexed);
    }
}
