/*
 * Medium room variant of ReverbEffect; its Decay slider spans 1 to 3 s.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class MediumRoomReverb extends ReverbEffect {
    @Override
    public final float[] getRange() {
        return new float[]{1.0f, 3.0f};
    }

    @Override
    public final String getName() {
        return "Medium Room Reverb";
    }

    public MediumRoomReverb(EffectModule fxSet) {
        super(fxSet);
    }
}
