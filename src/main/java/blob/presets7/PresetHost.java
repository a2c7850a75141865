/*
 * Minimal preset source: a size limit, the presets for a bank, and applying one preset to a slot.
 */
package blob.presets7;

import java.io.IOException;

public interface PresetHost {

    int getMaxPresets();

    Iterable<? extends PresetEntry> listPresets(int bankIndex);

    void applyPreset(PresetEntry slotState, int slotIndex) throws IOException;
}
