/*
 * Variant of BlockSizeProvider that reports a block size of 40 instead of 36.
 */
package blob.factory4;

public final class LargeBlockSizeProvider extends BlockSizeProvider {
    @Override
    public final int blockSize() {
        return 40;
    }
}
