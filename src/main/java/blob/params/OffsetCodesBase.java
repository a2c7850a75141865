package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A base code and per-index offset codes of a state object.
 * A code that a subclass's table lacks throws UnsupportedOperationException.
 */
public abstract class OffsetCodesBase extends DungeonState {

    public int getBaseCode() { throw new UnsupportedOperationException(); }

    public int getOffset(int index) { throw new UnsupportedOperationException(); }

    public int getOffsetB(int index) { throw new UnsupportedOperationException(); }

    public int getOffsetC(int index) { throw new UnsupportedOperationException(); }

    public int getOffsetD(int index) { throw new UnsupportedOperationException(); }

    public int getOffsetE(int index) { throw new UnsupportedOperationException(); }

    public int getOffsetF(int index) { throw new UnsupportedOperationException(); }

    public int getOffsetG(int index) { throw new UnsupportedOperationException(); }
}
