/*
 * Moves every BaseLayout address by a further 512, except the level offset, which moves by 832,
 * putting levels 1088 past blob.text.BaseLayout's. Overriding computeOffset also moves all
 * inherited string lookups by 512.
 */
package blob.layouts2;

import blob.effects.quad.EffectBase;

public class ExtendedLayout extends BaseLayout {
    public ExtendedLayout(EffectBase effect, int offset) {
        super(effect, offset);
    }

    @Override
    public int computeOffset(int sendIndex) {
        return super.computeOffset(sendIndex) + 512;
    }

    @Override
    public final int getSendOffset(int sendIndex) {
        return super.getSendOffset(sendIndex) + 512;
    }

    @Override
    public final int getBaseOffset() {
        return super.getBaseOffset() + 512;
    }

    @Override
    public final int getCountOffset() {
        return super.getCountOffset() + 512;
    }

    @Override
    public final int getLevelOffset(int sendIndex) {
        return super.getLevelOffset(sendIndex) + 832;
    }

    @Override
    public final int getPanOffset() {
        return super.getPanOffset() + 512;
    }

    @Override
    public final int getEqOffset(int sendIndex) {
        return super.getEqOffset(sendIndex) + 512;
    }
}
