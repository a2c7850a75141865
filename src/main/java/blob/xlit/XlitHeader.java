/*
 * Holds the declaration tree's root, the section count that read uses, flags and text fields;
 * signature defaults to MMSXLIT.
 */
package blob.xlit;

public final class XlitHeader {

    /** Root of the declaration tree. */
    public XlitGroup root;

    public int sectionCount;

    public int flags;

    public String signature;

    public String comment;

    public String version;

    public String productName;

    public XlitHeader() {
        this.signature = "MMSXLIT".intern();
        this.comment = "".intern();
    }
}
