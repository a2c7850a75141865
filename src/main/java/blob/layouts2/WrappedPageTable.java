package blob.layouts2;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

/**
 * Adds nothing to DungeonState. It only hands the previous view to the superclass.
 */
public final class WrappedPageTable extends DungeonState {
    public WrappedPageTable(DungeonStateView prev) { super(prev); }
}
