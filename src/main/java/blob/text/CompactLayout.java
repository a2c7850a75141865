/*
 * Narrows ScaledLayout to a compact scheme sized by the host's channel count. Only the inherited
 * getLabel still yields text, and the address getters chain from getBaseOffset, which is
 * baseOffset + 4096.
 */
package blob.text;

import blob.effects.quad.EffectBase;
import blob.mixer20.Bus;

public class CompactLayout extends ScaledLayout {
    public CompactLayout(EffectBase host, Bus busSelector, int baseIndex) {
        super(host, busSelector, baseIndex);
    }

    public int rowCount() {
        return host.getChannelCount();
    }

    @Override
    public int getSendOffset(int index) {
        // Example: baseOffset 2 and 16 channels give a base of 4098, so index 1 maps to 4098 + 96
        // + 16 = 4210.
        return getBaseOffset() + 96 + index * rowCount();
    }

    @Override
    public final String getAltLabel(int index) {
        return null;
    }

    @Override
    public final int getBaseOffset() {
        return baseOffset + 4096;
    }

    @Override
    public final int getCountOffset() {
        return -1;
    }

    @Override
    public int getLevelOffset(int ch) {
        return 4096 + (rowCount() * 2) + (host.getFxCount() * baseOffset) + ch;
    }

    @Override
    public final String getNameLabel(int index) {
        return null;
    }

    @Override
    public final int getPanOffset() {
        return getBaseOffset() + rowCount();
    }

    @Override
    public final String getShortLabel(int index) {
        return null;
    }

    @Override
    public final int getEqOffset(int index) {
        return -1;
    }
}
