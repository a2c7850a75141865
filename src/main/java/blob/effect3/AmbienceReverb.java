/*
 * Ambience variant of ReverbEffect; its Decay slider spans 0.1 to 1.3 s.
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class AmbienceReverb extends ReverbEffect {
    @Override
    public final float[] getRange() {
        return new float[]{0.1f, 1.3f};
    }

    @Override
    public final String getName() {
        return "Ambience Reverb";
    }

    public AmbienceReverb(EffectModule fxSet) {
        super(fxSet);
    }
}
