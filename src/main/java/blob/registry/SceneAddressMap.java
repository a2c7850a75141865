package blob.registry;

import blob.metering.KeyFormat;

/**
 * The scene table's codes: each index is combined with high into one address code. The base
 * registry leaves every index at 0; VariantRegistry fills all eight.
 */
public final class SceneAddressMap extends KeyFormat {
    public int keyIndex;
    public int busIndex;
    public int jackIndex;
    public int unitLabelIndex;
    public int versionIndex;
    public int baseIndex;
    public int labelIndex;
    public int jackLabelIndex;

    public final int addressCode(int index) {
        return withHigh(index);
    }
}
