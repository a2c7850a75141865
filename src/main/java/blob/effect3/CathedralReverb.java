/*
 * Cathedral variant of ReverbEffect; its Decay slider spans 4 to 10 s, the longest range here.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class CathedralReverb extends ReverbEffect {
    @Override
    public final float[] getRange() {
        return new float[]{4.0f, 10.0f};
    }

    @Override
    public final String getName() {
        return "Cathedral Reverb";
    }

    public CathedralReverb(EffectModule fxSet) {
        super(fxSet);
    }
}
