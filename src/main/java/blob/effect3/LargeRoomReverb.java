/*
 * Large room variant of ReverbEffect; its Decay slider spans 2 to 6 s.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class LargeRoomReverb extends ReverbEffect {
    @Override
    public final float[] getRange() {
        return new float[]{2.0f, 6.0f};
    }

    @Override
    public final String getName() {
        return "Large Room Reverb";
    }

    public LargeRoomReverb(EffectModule fxSet) {
        super(fxSet);
    }
}
