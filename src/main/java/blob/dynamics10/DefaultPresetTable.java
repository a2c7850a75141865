/*
 * Adds no members of its own, so it behaves exactly as PresetTable.
 */
package blob.dynamics10;

public final class DefaultPresetTable extends PresetTable {
}
