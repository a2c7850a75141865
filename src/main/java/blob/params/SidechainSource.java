package blob.params;

import blob.dungeon.state.DungeonState;

/**
 * A strip object's seven codes. Every table lays them out the same way from its slot code:
 * level +1, pan +2, bus +8, mute +9, send +12, gain +13.
 */
public abstract class SidechainSource extends DungeonState {

    public abstract int getSlotCode();

    public abstract int getBusCode();

    public abstract int getGainCode();

    public abstract int getLevelCode();

    public abstract int getMuteCode();

    public abstract int getPanCode();

    public abstract int getSendCode();
}
