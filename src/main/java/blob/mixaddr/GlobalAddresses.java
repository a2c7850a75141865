/*
 * ParamAddresses for one indexed entry of the host that has no labels. Every label returns null,
 * and send, count, level and EQ offsets return -1, leaving only base and pan. Pan sits
 * host.getInputCount() past base, so with 16 inputs and index2 3, base is 4099 and pan is 4115.
 */
package blob.mixaddr;

import blob.dungeon.state.DungeonState;
import blob.effects.quad.EffectBase;

public class GlobalAddresses extends DungeonState implements ParamAddresses {
    public final int index2;
    public final EffectBase host;

    @Override
    public final String getLabel(int v) {
        return null;
    }

    @Override
    public final int getSendOffset(int index) {
        return -1;
    }

    @Override
    public final String getAltLabel(int v) {
        return null;
    }

    /**
     * Not final, like getLevelOffset and getPanOffset, so subclasses may replace these three.
     */
    @Override
    public int getBaseOffset() {
        return this.index2 + 4096;
    }

    @Override
    public final int getCountOffset() {
        return -1;
    }

    @Override
    public int getLevelOffset(int i) {
        return -1;
    }

    @Override
    public final String getNameLabel(int v) {
        return null;
    }

    @Override
    public int getPanOffset() {
        return this.host.getInputCount() + 4096 + this.index2;
    }

    @Override
    public final String getShortLabel(int v) {
        return null;
    }

    @Override
    public final int getEqOffset(int param) {
        return -1;
    }

    public GlobalAddresses(EffectBase host, int index2) {
        this.index2 = index2;
        this.host = host;
    }
}
