/*
 * Preset record whose bank is its slot; findPreset matches slot and version.
 */
package blob.preset5;

import blob.presets13.Preset;

public final class PresetEntry extends Preset {
    public int slot;
    public String name5;
    public int version;

    @Override // blob.presets13.Preset
    public final int getBank() {
        return this.slot;
    }
}
