package blob.params;

import blob.dungeon.state.DungeonState;
import blob.keys.KeyResolver;

/**
 * A base code and per-index offset codes of a state object.
 * A code that a subclass's table lacks is 0 (PanelBuilder reads gain code 0 as "no parametric
 * bands"); GLD uses this class itself. As a KeyResolver, getOffset gives the graphic EQ's bands.
 */
public class OffsetCodesBase extends DungeonState implements KeyResolver {

    public String resolveName(int code) { return describe(code); }

    public int getBandKey(int band) { return getOffset(band); }

    public int getBaseCode() { return 0; }

    public int getOffset(int index) { return 0; }

    public int getOffsetB(int index) { return 0; }

    public int getOffsetC(int index) { return 0; }

    public int getOffsetD(int index) { return 0; }

    public int getOffsetE(int index) { return 0; }

    public int getOffsetF(int index) { return 0; }

    public int getOffsetG(int index) { return 0; }
}
