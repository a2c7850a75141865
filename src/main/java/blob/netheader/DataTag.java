/*
 * Loading this class registers the "Data" tag with WorkLogger; DEFAULT is 0.
 */
package blob.netheader;

public final class DataTag {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        WorkLogger.tag("Data");
    }
}
