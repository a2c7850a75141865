/*
 * Supplies a block size of 36, which LargeBlockSizeProvider overrides with 40.
 */
package blob.factory4;

public class BlockSizeProvider {
    public int blockSize() {
        return 36;
    }
}
