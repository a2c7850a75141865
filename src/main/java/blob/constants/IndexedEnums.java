/*
 * Computes an id range: startId is base plus 32771 and endId adds offset to it, so base 1 and
 * offset 4 give 32772 to 32776.
 */
package blob.constants;

import blob.params.IndexedIdMap;

public final class IndexedEnums extends IndexedIdMap {
    public final int base;
    public final int offset;

    public IndexedEnums(int base, int offset) {
        this.base = base;
        this.offset = offset;
    }

    @Override
    public final int endId() {
        return startId() + this.offset;
    }

    @Override
    public final int startId() {
        return this.base + 32771;
    }
}
