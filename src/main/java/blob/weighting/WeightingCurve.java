package blob.weighting;

import org.dranevik.mixingstation.core.data.console.extras.autoeq.SpectrumData;

public abstract class WeightingCurve {
    /**
     * Returns an additive gain for freq, which applyTo sums into each value.
     */
    public abstract double gainAt(float freq);

    // Adds the curve's gain at each frequency to the spectrum
    public void applyTo(SpectrumData spectrum) {
        // Mutates the spectrum in place, so calling this twice applies the curve twice.
        for (SpectrumData.Value value : spectrum.values) {
            value.gain += gainAt(value.freq);
        }
    }
}
