/*
 * Holds a zero constant, and class initialization computes the "WM-InputMerger" tag.
 */
package blob.netheader;

public final class InputMergerLogger {
    public static final int VERSION;

    static {
        VERSION = 0;
        WorkLogger.tag("InputMerger");
    }

}
