/*
 * Captures the byte at offset 2 of a show file's data.
 */
package blob.showfile;

public final class ShowKind {
    public final byte kind;

    public ShowKind(ShowFile showFile) {
        this.kind = showFile.data[2];
    }
}
