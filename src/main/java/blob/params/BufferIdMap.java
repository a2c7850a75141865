package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Ids of a buffer object's six operations.
 */
public abstract class BufferIdMap extends DungeonState {

    public abstract int readId();

    public abstract int writeId();

    public abstract int sizeId();

    public abstract int flushId();

    public abstract int openId();

    public abstract int closeId();
}
