/*
 * Keeps the effect presets, merges incoming records by preset id and applies a preset to an effect
 * slot. With the default engine it fills eleven built-in presets and applies them locally by
 * setting a module's modSource. Otherwise it sends a keyed command through the host's scheduler.
 * File reads and writes are passed to ThemeSupport.
 */
package blob.presets10;

import blob.binding.EffectRack;
import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.singleton.Singleton;
import blob.items.ThemeSupport;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.MixerBase;
import blob.netheader.NetHeaderBase;
import blob.observable.ObservableList;
import blob.presets13.EffectPreset;
import blob.presets7.PresetEntry;
import blob.presets7.PresetHost;

import java.io.IOException;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("fxPrs")
public class FxPresetManager implements Combinable, PresetHost {

    private static final String NAME = "FXPresetManager";

    public final ObservableList<EffectPreset> presets;
    private final MixerBase<?> host;
    private final EffectRack<?> processor;

    public FxPresetManager(final MixerBase<?> host, final EffectRack<?> processor) {
        this.presets = new ObservableList<EffectPreset>(70);
        this.host = host;
        this.processor = processor;
        // Each built-in preset's id equals its list index, which applyPreset relies on when it
        // looks presets up by id.
        if (host.isDefaultEngine()) {
            this.presets.add(new EffectPreset(0, 3, "SMR Hall"));
            this.presets.add(new EffectPreset(1, 4, "SMR Emt250"));
            this.presets.add(new EffectPreset(2, 2, "SMR Classic"));
            this.presets.add(new EffectPreset(3, 5, "SMR Room"));
            this.presets.add(new EffectPreset(4, 9, "ADT Doubler"));
            this.presets.add(new EffectPreset(5, 10, "Delay Two Tap"));
            this.presets.add(new EffectPreset(6, 8, "Chorus"));
            this.presets.add(new EffectPreset(7, 7, "Flanger"));
            this.presets.add(new EffectPreset(8, 16, "Phaser"));
            this.presets.add(new EffectPreset(9, 12, "Symph Chorus"));
            this.presets.add(new EffectPreset(10, 14, "Gated Reverb"));
        }
    }

    public final EffectPreset newItem() {
        return new EffectPreset();
    }

    public final int size() {
        return this.presets.size();
    }

    @Override
    public final void applyPreset(final PresetEntry presetEntry, final int n) {
        final int id = presetEntry.getId();
        if (this.host.isDefaultEngine()) {
            // n selects the module in the rack, and the preset's type becomes its modSource, set
            // with a null origin; for example id 6 sets type 8.
            this.processor.modules[n].modSource.set(this.presets.get(id).type, null);
        } else {
            final KeyDto keyDto = new KeyDto();
            // Other engines get key ints 17, 9, n, 0 and the preset id, dispatched on "dsp".
            keyDto.key = NetHeaderBase.formatInts(17, 9, n, 0, id);
            this.host.scheduler.dispatch(keyDto, "dsp");
        }
    }

    public final byte[] readFile(final blob.preset5.PresetEntry presetFile) throws IOException {
        return ThemeSupport.readFileBytes(presetFile);
    }

    @Override
    public final Iterable<? extends PresetEntry> listPresets(final int n) {
        // Every preset is listed whatever n is, and the list itself is returned, not a copy.
        return this.presets;
    }

    public final void writeFile(final String s, final String s2, final int n, final List list) throws IOException {
        ThemeSupport.loadIndex(s, s2, n, list);
    }

    public final void applyByParameter(final int n, final int n2) {
        // Only the first preset whose type matches n2 is applied; for example n2 16 applies
        // "Phaser" to slot n. When nothing matches, nothing is applied or sent.
        for (final EffectPreset preset : this.presets) {
            if (preset.type == n2) {
                this.applyPreset(preset, n);
                break;
            }
        }
    }

    public final EffectPreset mergePreset(final EffectPreset preset) {
        EffectTypeAdapter.putAt(preset, this, this.presets);
        // An id within range copies id, type and name onto the entry at that index and returns it;
        // any other id gives null.
        if (preset.presetId >= 0 && preset.presetId < this.presets.size()) {
            final EffectPreset existing = this.presets.get(preset.presetId);
            existing.presetId = preset.presetId;
            existing.type = preset.type;
            existing.name = preset.name;
            this.presets.set(existing.presetId, existing);
            return existing;
        }
        return null;
    }

    @Override
    public final int getMaxPresets() {
        // The limit reported to the preset host is 0.
        return 0;
    }

    @Override
    public final Indexed empty() {
        return new EffectPreset();
    }

    @Override
    public final Indexed merge(final Indexed indexed) {
        return this.mergePreset((EffectPreset) indexed);
    }
}
