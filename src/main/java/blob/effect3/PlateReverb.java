/*
 * Plate variant of ReverbEffect; its Decay slider spans 1 to 3 s.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class PlateReverb extends ReverbEffect {
    @Override
    public final float[] getRange() {
        return new float[]{1.0f, 3.0f};
    }

    @Override
    public final String getName() {
        return "Plate Reverb";
    }

    public PlateReverb(EffectModule fxSet) {
        super(fxSet);
    }
}
