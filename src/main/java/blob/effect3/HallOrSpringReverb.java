/*
 * One class for two reverbs picked by variant. EffectSet passes 0 for index 7 (Hall) and 1 for
 * index 10 (Spring).
 */
package blob.effect3;

import blob.binding.EffectModule;

public final class HallOrSpringReverb extends ReverbEffect {
    public final int variant;

    public HallOrSpringReverb(int variant, EffectModule fxSet) {
        super(fxSet);
        this.variant = variant;
    }

    @Override
    public final float[] getRange() {
        switch (this.variant) {
            case 0:
                return new float[]{2.0f, 6.0f};
        }

        // Any variant other than 0 gets the Spring range of 0.1 to 10 s.
        return new float[]{0.1f, 10.0f};
    }

    @Override
    public final String getName() {
        switch (this.variant) {
            case 0:
                return "Hall Reverb";
        }

        return "Spring Reverb";
    }

}
