package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A state object's base message code and the primary and secondary codes beside it. Each table
 * supplies its own values.
 */
public abstract class CodeSet extends DungeonState {

    public abstract int getBaseCode();

    public abstract int getPrimaryCode();

    public abstract int getSecondaryCode();
}
