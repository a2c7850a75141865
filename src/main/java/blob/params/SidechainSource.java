package blob.params;

import blob.dungeon.state.DungeonState;
import blob.keys.PrefKeys;

/**
 * A strip object's seven codes. Every table lays them out the same way from its slot code:
 * level +1, pan +2, bus +8, mute +9, send +12, gain +13.
 * A sidechain table gives instead its source, key and listen ids, which are also the bypass, low
 * cut and high cut codes of its filter (PrefKeys).
 * A code that a subclass's table lacks throws UnsupportedOperationException.
 */
public abstract class SidechainSource extends DungeonState implements PrefKeys {

    public int getSlotCode() { throw new UnsupportedOperationException(); }

    public int getBusCode() { throw new UnsupportedOperationException(); }

    public int getGainCode() { throw new UnsupportedOperationException(); }

    public int getLevelCode() { throw new UnsupportedOperationException(); }

    public int getMuteCode() { throw new UnsupportedOperationException(); }

    public int getPanCode() { throw new UnsupportedOperationException(); }

    public int getSendCode() { throw new UnsupportedOperationException(); }

    public int sourceId() { throw new UnsupportedOperationException(); }

    public int keyId() { throw new UnsupportedOperationException(); }

    public int listenId() { throw new UnsupportedOperationException(); }

    @Override
    public final String scope(int code) { return describe(code); }

    @Override
    public final int bypassKey() { return sourceId(); }

    @Override
    public final int lowCutKey() { return keyId(); }

    @Override
    public final int highCutKey() { return listenId(); }
}
