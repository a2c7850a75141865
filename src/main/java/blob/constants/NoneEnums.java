/*
 * Returns fixed group and item ids for NoneIdMap, while optionalId returns -1 instead.
 */
package blob.constants;

import blob.params.NoneIdMap;

public final class NoneEnums extends NoneIdMap {
    @Override
    public final int optionalId() {
        return -1;
    }

    @Override
    public final int groupId() {
        return 32780;
    }

    @Override
    public final int itemId() {
        return 32789;
    }
}
