/*
 * Supplies BufferIdMap's six ids for read, write, size, flush, open and close as fixed constants.
 * The values are distinct and together fill the consecutive range 32773 to 32778.
 */
package blob.constants;

import blob.params.BufferIdMap;

public final class BufferEnums extends BufferIdMap {
    @Override
    public final int readId() {
        return 32778;
    }

    @Override
    public final int writeId() {
        return 32773;
    }

    @Override
    public final int sizeId() {
        return 32776;
    }

    @Override
    public final int flushId() {
        return 32777;
    }

    @Override
    public final int openId() {
        return 32774;
    }

    @Override
    public final int closeId() {
        return 32775;
    }
}
