/*
 * Supplies the display label for a preset entry.
 */
package blob.presets7;

public interface PresetNamer {
    String getLabel(PresetEntry entry);
}
