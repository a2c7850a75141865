package blob.params;

import blob.nodes.EntryNode;

/**
 * A range of ids: a start id and an end id. As a strip's entry node (the console's
 * createEntryNodes) the start id is the delay time and the end id its enable flag.
 */
public abstract class IndexedIdMap extends EntryNode {
    public abstract int startId();
    public abstract int endId();

    @Override
    public final int timeId() {
        return startId();
    }

    @Override
    public final int enabledId() {
        return endId();
    }
}
