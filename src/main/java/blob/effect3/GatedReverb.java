/*
 * Gated reverb. It keeps all ReverbEffect bindings, adds an LF damping slider at position 13, and
 * sets Decay to 2 to 6 s.
 */
package blob.effect3;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys.CompressorKeys;

public final class GatedReverb extends ReverbEffect {
    @Override
    public final void reset() {
        // Base bindings for positions 1 to 12 come first, then position 13 is added under the
        // RELEASE key from CompressorKeys.
        super.reset();
        PropertyFactory.FloatValueBinding lfDamping = ((EffectSet)this.module).params5[13].createRangedParam("LF damping", 50.0f, 3000.0f, 5.0f, false, " ms", 0, 0.0f, 0);
        this.bindTyped(((CompressorKeys)null).RELEASE, lfDamping);
    }

    @Override
    public final float[] getRange() {
        return new float[]{2.0f, 6.0f};
    }

    @Override
    public final String getName() {
        return "Gated Reverb";
    }

    public GatedReverb(EffectModule fxSet) {
        super(fxSet);
    }
}
