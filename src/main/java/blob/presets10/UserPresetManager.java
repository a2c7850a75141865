/*
 * Mirrors the user presets held by the console. The list starts empty and is filled only through
 * merge. Preset operations become commands sent through the host's scheduler: keyed requests on
 * "dsp", and save or rename actions on "sPrs".
 */
package blob.presets10;

import blob.xc.Combinable;
import blob.xc.Indexed;
import blob.singleton.Singleton;
import blob.items.ThemeSupport;
import blob.effects16.EffectTypeAdapter;
import blob.mixsession.MixerBase;
import blob.netheader.NetHeaderBase;
import blob.observable.ObservableList;
import blob.presets13.FlaggedPreset;
import blob.presets7.PresetEntry;
import blob.presets7.PresetStore;

import java.io.IOException;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.impl.allenheath.qu.network.actions.SavePresetActionDto;
import org.dranevik.mixingstation.core.data.console.impl.musictribe.wing.network.actions.KeyDto;

@Singleton("usrPrs")
public class UserPresetManager implements Combinable, PresetStore {

    private static final String NAME = "PresetManager";

    public final ObservableList<FlaggedPreset> presets;
    private final MixerBase<?> host;

    public UserPresetManager(final MixerBase<?> host) {
        // The initial capacity is 128, and the list starts with no entries even on the default
        // engine.
        this.presets = new ObservableList<FlaggedPreset>(128);
        this.host = host;
    }

    public final FlaggedPreset newItem() {
        return new FlaggedPreset();
    }

    public final void requestPreset(final int b) {
        this.sendPresetKey(b, (byte) 13, 0);
    }

    /**
     * Builds key ints 17, b, n2, 0 and n, so the preset id goes last and b is the request code.
     * That code is 13 from requestPreset and deletePreset, 12 for loads, 8 for names and 10 for
     * applying.
     */
    private void sendPresetKey(final int n, final byte b, final int n2) {
        final KeyDto keyDto = new KeyDto();
        keyDto.key = NetHeaderBase.formatInts(17, b, n2, 0, n);
        this.host.scheduler.dispatch(keyDto, "dsp");
    }

    public final int size() {
        return this.presets.size();
    }

    public final void requestPresetName(final int n, final int n2) {
        // The arguments swap here: n2 is the preset id and n fills the third position.
        this.sendPresetKey(n2, (byte) 8, n);
    }

    public final byte[] readFile(final blob.preset5.PresetEntry presetFile) throws IOException {
        return ThemeSupport.readFileBytes(presetFile);
    }

    public final void writeFile(final String s, final String s2, final int n, final List list) throws IOException {
        ThemeSupport.loadIndex(s, s2, n, list);
    }

    @Override
    public final void renamePreset(final int parameter, final int type, final String name) {
        final SavePresetActionDto savePresetActionDto = new SavePresetActionDto();
        savePresetActionDto.type = type;
        savePresetActionDto.name = name;
        savePresetActionDto.parameter = parameter;
        this.host.scheduler.dispatch(savePresetActionDto, "sPrs");
    }

    public final void requestPresetLoad(final int b) {
        this.sendPresetKey(b, (byte) 12, 0);
    }

    public final void savePresetName(final int parameter, final String name) {
        final SavePresetActionDto savePresetActionDto = new SavePresetActionDto();
        // Saving a name always uses type 5, while renamePreset lets the caller choose the type.
        savePresetActionDto.type = 5;
        savePresetActionDto.name = name;
        savePresetActionDto.parameter = parameter;
        this.host.scheduler.dispatch(savePresetActionDto, "sPrs");
    }

    @Override
    public final void movePreset(final PresetEntry presetEntry, final int n) {
        // n is unused; the entry's id is sent as a load request with code 12.
        this.requestPresetLoad(presetEntry.getId());
    }

    public final FlaggedPreset mergePreset(final FlaggedPreset preset) {
        EffectTypeAdapter.putAt(preset, this, this.presets);
        // Unlike the other managers, this also copies flags and enabled, and it does not call set.
        if (preset.presetId >= 0 && preset.presetId < this.presets.size()) {
            final FlaggedPreset existing = this.presets.get(preset.presetId);
            existing.presetId = preset.presetId;
            existing.type = preset.type;
            existing.name = preset.name;
            existing.flags = preset.flags;
            existing.enabled = preset.enabled;
            return existing;
        }
        return null;
    }

    @Override
    public final void applyPreset(final PresetEntry presetEntry, final int n) {
        // Only entries of type 6 are applied. n is cast to byte, so 200 becomes -56 before it
        // reaches the key.
        if (presetEntry.getType() == 6) {
            this.sendPresetKey(presetEntry.getId(), (byte) 10, (byte) n);
        }
    }

    @Override
    public final int getMaxPresets() {
        // Reports 6 as the preset limit.
        return 6;
    }

    @Override
    public final Indexed empty() {
        return new FlaggedPreset();
    }

    @Override
    public final Indexed merge(final Indexed indexed) {
        return this.mergePreset((FlaggedPreset) indexed);
    }

    @Override
    public final ObservableList<PresetEntry> getPresets() {
        // The double cast returns the same list typed as PresetEntry, with no copy.
        return (ObservableList<PresetEntry>) (ObservableList) this.presets;
    }

    @Override
    public final void deletePreset(final PresetEntry presetEntry) {
        this.requestPreset(presetEntry.getId());
    }

    @Override
    public final Iterable<? extends PresetEntry> listPresets(final int n) {
        // Returns null for any n; the presets are reachable through getPresets.
        return null;
    }
}
