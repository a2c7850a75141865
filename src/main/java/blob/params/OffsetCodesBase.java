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

    public int getBaseKey() { return getBaseCode(); }

    /** No table here has an enable code; as every code a table lacks, it is 0. */
    public int getEnabledKey() { return 0; }

    public int getGainKey(int band) { return getOffsetB(band); }

    public int getFreqKey(int band) { return getOffsetC(band); }

    public int getQKey(int band) { return getOffsetD(band); }

    public int getBandEnabledKey(int band) { return getOffsetE(band); }

    public int getFirstKey(int band) { return getOffsetF(band); }

    public int getSecondKey(int band) { return getOffsetG(band); }

    public int getBaseCode() { return 0; }

    public int getOffset(int index) { return 0; }

    public int getOffsetB(int index) { return 0; }

    public int getOffsetC(int index) { return 0; }

    public int getOffsetD(int index) { return 0; }

    public int getOffsetE(int index) { return 0; }

    public int getOffsetF(int index) { return 0; }

    public int getOffsetG(int index) { return 0; }
}
