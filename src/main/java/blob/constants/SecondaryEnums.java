/*
 * Returns fixed source, key and listen ids for SidechainSource without computing anything.
 */
package blob.constants;

import blob.params.SidechainSource;

public final class SecondaryEnums extends SidechainSource {
    @Override
    public final int sourceId() {
        return 32780;
    }

    @Override
    public final int keyId() {
        return 32790;
    }

    @Override
    public final int listenId() {
        return 32791;
    }
}
