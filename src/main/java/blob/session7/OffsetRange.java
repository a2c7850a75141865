/*
 * Fixed pair of long start and end offsets; the constructor does not check their order.
 */
package blob.session7;

public final class OffsetRange {
    public final long startOffset;

    public final long endOffset;

    public OffsetRange(
            long startOffset,
            long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
