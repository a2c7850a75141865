package blob.params;

import blob.dungeon.state.DungeonState;
import blob.keys.KeyResolver;

/**
 * Codes of an indexed object: one root code and per-index codes for each part.
 * A range table gives instead its start and end ids; a code a table lacks throws
 * UnsupportedOperationException. As a KeyResolver, the value codes are the graphic EQ's bands.
 */
public abstract class IndexMapBase extends DungeonState implements KeyResolver {

    public String resolveName(int code) { return describe(code); }

    public int getBandKey(int band) { return getValueCode(band); }

    // Each per-band code is OffsetCodesA's code of the same part minus one.
    public int getBaseKey() { return getRootCode(); }

    /** No table has an enable code; as in OffsetCodesBase, the missing code is 0. */
    public int getEnabledKey() { return 0; }

    public int getGainKey(int band) { return getGroupCode(band); }

    public int getFreqKey(int band) { return getOffsetCode(band); }

    public int getQKey(int band) { return getParamCode(band); }

    public int getBandEnabledKey(int band) { return getIndexCode(band); }

    public int getFirstKey(int band) { return getFlagCode(band); }

    public int getSecondKey(int band) { return getSlotCode(band); }

    public abstract int getRootCode();

    public abstract int getGroupCode(int i);

    public abstract int getIndexCode(int i);

    public abstract int getFlagCode(int i);

    public abstract int getParamCode(int i);

    public abstract int getSlotCode(int i);

    public abstract int getValueCode(int i);

    public abstract int getOffsetCode(int i);

    public int startId() { throw new UnsupportedOperationException(); }

    public int endId() { throw new UnsupportedOperationException(); }
}
