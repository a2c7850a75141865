/*
 * Contract for one preset: type, bank, id, quick flag, names and owning manager.
 */
package blob.presets7;

public interface PresetEntry {

    int getType();

    boolean isQuick();

    String getDisplayName();

    void setOwner(PresetManager manager);

    int getBank();

    int getId();

    String getName();
}
