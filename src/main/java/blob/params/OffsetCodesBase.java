package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A base code and per-index offset codes of a state object.
 */
public abstract class OffsetCodesBase extends DungeonState {

    public abstract int getBaseCode();

    public abstract int getOffset(int index);

    public abstract int getOffsetB(int index);

    public abstract int getOffsetC(int index);

    public abstract int getOffsetD(int index);

    public abstract int getOffsetE(int index);

    public abstract int getOffsetF(int index);

    public abstract int getOffsetG(int index);
}
