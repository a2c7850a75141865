/*
 * Empty PresetTable subclass; every member is inherited.
 */
package blob.dynamics10;

public final class PresetBeta extends PresetTable {
}
