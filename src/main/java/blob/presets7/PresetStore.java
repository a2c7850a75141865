package blob.presets7;

import blob.observable.ObservableList;

/**
 * Preset operations beyond PresetHost: direct access to the live list plus rename, delete and
 * move.
 */
public interface PresetStore extends PresetHost {

    /** Returns the live preset collection; add/set reflect directly here. */
    ObservableList<PresetEntry> getPresets();

    void renamePreset(int type, int bank, String name);

    void deletePreset(PresetEntry entry);

    void movePreset(PresetEntry entry, int targetSlot);
}
