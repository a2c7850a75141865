/*
 * Renders an equalizer response for a band. In mode 1 it computes an all-pass response from the
 * band's current frequency, gain and Q, and returns true when the renderer is enabled or when the
 * input was already true. Every other mode defers to Equalizer.
 */
package blob.dynamics16;

import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.strips4.ChannelStrip;
import blob.effects16.EffectModelAdapter;
import blob.param4.Parameter2;
import blob.response.FilterResponse;

public final class DynamicsRenderer
    extends Equalizer {

    /**
     * Fixed at construction; it selects the branch in shouldProcess.
     */
    public final int mode;

    @Override
    public boolean shouldProcess(final FilterResponse eq,
                                 final float[] target,
                                 final Band band,
                                 final int index,
                                 boolean input) {

        switch (mode) {
            case 1: {
                // The band comes from bands[index], and the band argument goes unused in this
                // branch.
                final ParametricBand set = bands[index];

                final Parameter2 q = set.q.getParameter();
                final Parameter2 f = set.freq.getParameter();
                final Parameter2 g = set.gain.getParameter();

                // Each raw slot value is converted through its own parameter before use, and the
                // order is frequency, gain, Q, then the target array and 1.0.
                eq.computeAllPass(
                    EffectModelAdapter.convertValue(set.freq.get(), f),
                    EffectModelAdapter.convertValue(set.gain.get(), g),
                    EffectModelAdapter.convertValue(set.q.get(), q),
                    target, 1.0);
                // The OR means a true input stays true even when the renderer is disabled.
                input = enabled.get() || input;
                break;
            }
            default: {
                return super.shouldProcess(eq, target, band, index, input);
            }
        }
        return input;
    }

    // Construction

    public DynamicsRenderer(final ChannelStrip<?> equalizer, final int mode) {
        super(equalizer);
        this.mode = mode;
    }

}
