/*
 * Fourteen short filter labels, selected by their position in the array.
 */
package blob.scale;

public final class FilterTypes {
   public static final String[] names = new String[]{"LCut", "LShv", "PEQ", "VEQ", "HShv", "HCut", "BU6", "BU12", "BS12", "LR12", "BU18", "BU24", "BS24", "LR24"};
}
