/*
 * Zero-gain curve: gainAt returns 0, and applyTo skips the per-value loop, so the spectrum is left
 * unchanged.
 */
package blob.weighting;

import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;

public final class FlatWeighting extends WeightingCurve {
    @Override
    public final void applyTo(SpectrumData data) {

    }

    @Override
    public final double gainAt(float freq) {
        return 0.0;
    }
}
