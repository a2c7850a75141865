package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * Ids of a source that may be unset: the optional id, its group and its item.
 */
public abstract class NoneIdMap extends DungeonState {

    public abstract int optionalId();

    public abstract int groupId();

    public abstract int itemId();
}
