/*
 * Evaluates filter magnitude responses in dB over a fixed set of frequency points. The points are
 * either spaced logarithmically across a Parameter2 curve's range or supplied by the caller. Each
 * compute method writes size values into a caller-supplied output array, one per point, and
 * sumBands adds the arrays of enabled bands into a total. The roll-off methods use a
 * Butterworth-style form with a per-type exponent; the others evaluate second-order analog
 * transfer functions at ω = 2πf.
 */
package blob.response;

import blob.equalizer3.Band;
import blob.param4.Parameter2;

public class FilterResponse {
    public final float[] frequencies;
    public final float[] magnitudes;
    public final int size;
    /**
     * The two mirror methods map freq through this; it is null after the array constructor.
     */
    public Parameter2 curve;

    // Logarithmically spaced frequency points across the curve's range.
    public FilterResponse(int pointsPerDecade, Parameter2 curve) {
        this.curve = curve;
        float start = curve.denormalize(0.0f);
        float end = curve.denormalize(1.0f);
        // Example: a range of 20 to 20000 with 10 points per decade gives floor(log10(1000)*10)+1
        // = 31 points, the last at 20*10^3 = 20000. Float rounding of the ratio can drop a point
        // when the product lands just below a whole number.
        this.size = ((int) Math.floor(Math.log10(end / start) * pointsPerDecade)) + 1;
        this.frequencies = new float[this.size];
        this.magnitudes = new float[this.size];
        for (int i = 0; i < this.size; i++) {
            this.frequencies[i] = (float) (start * Math.pow(10.0d, i / (double) pointsPerDecade));
            // Each magnitude holds the curve's normalized position for that frequency, not a
            // level.
            this.magnitudes[i] = curve.normalize(this.frequencies[i]);
        }
    }

    public FilterResponse(float[] frequencies) {
        this.frequencies = frequencies;
        // The caller's array is used as is; magnitudes stays null and curve stays unset, so the
        // mirror methods need curve assigned before use.
        this.size = frequencies.length;
        this.magnitudes = null;
    }

    /**
     * Exponent per slope type, doubled where it is used; any type not listed, 24 included, gets
     * 4.49.
     */
    public static float slopeFor(int passType) {
        switch (passType) {
            case 48:
                return 8.184663f;
            case 36:
                return 5.5f;
            default:
                return 4.49f;
            case 18:
                return 3.485f;
            case 12:
                return 2.47f;
            case 6:
                return 1.3999f;
        }
    }

    // Sums the responses of all enabled bands into the target.
    public void sumBands(FilterBand[] filterBands, float[] target, Band[] bands) {
        // Each band's values must have at least target.length entries; with no enabled bands every
        // point becomes 0.
        for (int i = 0; i < target.length; i++) {
            target[i] = 0.0f;
            for (FilterBand band : filterBands) {
                if (band.enabled) {
                    target[i] += band.values[i];
                }
            }
        }
    }

    // A flat response: every point gets the same dB level.
    public final void fill(float level, float[] output) {
        for (int i = 0; i < this.size; i++) {
            output[i] = level;
        }
    }

    // Keeps the response between 0 dB and the given gain.
    public final void clampResponse(float gain, float[] output) {
        int i;
        // The sign of gain picks the range: gain 6 turns 7.5 into 6 and -0.2 into 0, while gain -6
        // turns -7 into -6 and 0.5 into 0; a zero gain forces every point to 0.
        if (gain > 0.0f) {
            for (i = 0; i < this.size; i++) {
                output[i] = Math.max(0.0f, Math.min(gain, output[i]));
            }
            return;
        }
        for (i = 0; i < this.size; i++) {
            output[i] = Math.min(0.0f, Math.max(gain, output[i]));
        }
    }

    public final void computeLowPassRolloff(float freq, float[] output, int passType) {
        float slope = slopeFor(passType);
        for (int i = 0; i < this.size; i++) {
            // Computes -10·log10(1 + (f/freq)^(2·slope)), the Butterworth magnitude form: -3.01 dB
            // at freq, near 0 dB well below it, falling steadily above it. Here freq is in the
            // same units as frequencies, not normalized.
            output[i] = (float) (10.0d * (-Math.log10(1.0d + Math.pow(this.frequencies[i] / freq, slope * 2.0f))));
        }
    }

    public final void computeHighPassRolloff(Parameter2 curve, float freq, float[] output, int passType) {
        float slope;
        // Here freq is a normalized position; the cutoff is the mirrored position 1 - freq,
        // shifted by a fixed offset and converted back through curve.
        float adjusted = curve.denormalize((1.0f - freq) + 0.03718768f);
        switch (passType) {
            case 48:
                slope = 5.946626f;
                break;
            case 24:
                slope = 4.49f;
                break;
            case 12:
                slope = 2.3573925f;
                break;
            default:
                slope = 0.0f;
                break;
        }
        // Reading frequencies from the last point backward reflects the low-pass shape across the
        // array, so the attenuation falls at the low end. Any type other than 48, 24 or 12 has
        // slope 0, which makes the power 1 and the output a flat -3.01 dB.
        for (int i = 0; i < this.size; i++) {
            output[i] = (float) (10.0d * (-Math.log10(1.0d + Math.pow(this.frequencies[(this.size - i) - 1] / adjusted, slope * 2.0f))));
        }
    }

    public final void computeLowPassShelf(Parameter2 curve, float freq, float[] output, int passType) {
        float slope;
        // Same form as the roll-off, but freq is normalized and shifted down by the fixed offset
        // before conversion; types without an exponent give a flat -3.01 dB.
        float adjusted = curve.denormalize(freq - 0.03718768f);
        switch (passType) {
            case 48:
                slope = 5.946626f;
                break;
            case 24:
                slope = 4.49f;
                break;
            case 12:
                slope = 2.3573925f;
                break;
            default:
                slope = 0.0f;
                break;
        }
        for (int i = 0; i < this.size; i++) {
            output[i] = (float) (10.0d * (-Math.log10(1.0d + Math.pow(this.frequencies[i] / adjusted, slope * 2.0f))));
        }
    }

    public final void computeLowPassCurve(Parameter2 curve, float freq, float[] output, int passType) {
        float slope;
        float adjusted = curve.denormalize(freq - 0.03718768f);
        // Differs from computeLowPassShelf only in its exponent table, which adds type 18 and uses
        // a steeper value for 48.
        switch (passType) {
            case 48:
                slope = 8.184663f;
                break;
            case 24:
                slope = 4.49f;
                break;
            case 18:
                slope = 3.6129518f;
                break;
            case 12:
                slope = 2.3573925f;
                break;
            default:
                slope = 0.0f;
                break;
        }
        for (int i = 0; i < this.size; i++) {
            output[i] = (float) (10.0d * (-Math.log10(1.0d + Math.pow(this.frequencies[i] / adjusted, slope * 2.0f))));
        }
    }

    public final void computeHighPassBand(float freq, float[] output, float bandwidth) {
        // Q is bandwidth times 0.765. The terms reduce to ω²/√((ω0²-ω²)² + (ω·ω0/Q)²), a
        // second-order high-pass magnitude: very low below freq, 0 dB far above it, and
        // 20·log10(Q) at freq, about -2.33 dB when bandwidth is 1.
        double qScaled = bandwidth * 0.7649999797344208d;
        double w0 = freq * 6.283185307179586d;
        double w0sq = w0 * w0;
        double qSq = qScaled * qScaled;
        double bOverQ = w0 / qScaled;
        for (int i = 0; i < this.size; i++) {
            double freqW0 = this.frequencies[i] * 6.283185307179586d;
            double freqW0sq = freqW0 * freqW0;
            double realPart = w0sq - freqW0sq;
            double cross = w0sq * freqW0sq;
            double imagPart = freqW0sq * freqW0sq - cross;
            double bandPart = freqW0 * bOverQ * freqW0sq;
            output[i] = (float) (Math.log10(Math.sqrt(bandPart * bandPart + imagPart * imagPart) / (cross / qSq + realPart * realPart)) * 20.0d);
        }
    }

    public final void computeHighPassMirror(float freq, float[] output, int passType) {
        float slope;
        // Converts freq to its normalized position through this.curve, mirrors it to 1 minus that
        // position and converts back; the reversed read below then puts the roll-off at the low
        // end.
        float adjusted = this.curve.denormalize(1.0f - this.curve.normalize(freq));
        switch (passType) {
            case 48:
                slope = 8.184663f;
                break;
            case 24:
                slope = 4.49f;
                break;
            case 18:
                slope = 3.6129518f;
                break;
            case 12:
                slope = 2.3573925f;
                break;
            default:
                slope = 0.0f;
                break;
        }
        for (int i = 0; i < this.size; i++) {
            output[i] = (float) (10.0d * (-Math.log10(1.0d + Math.pow(this.frequencies[(this.size - i) - 1] / adjusted, slope * 2.0f))));
        }
    }

    public final void computeLowPassMirror(float freq, float[] output, int passType) {
        float adjusted = this.curve.denormalize(1.0f - this.curve.normalize(freq));
        // Same as computeHighPassMirror but with the exponents from slopeFor, so unlisted types
        // get 4.49 instead of 0.
        float slope = slopeFor(passType);
        for (int i = 0; i < this.size; i++) {
            output[i] = (float) (10.0d * (-Math.log10(1.0d + Math.pow(this.frequencies[(this.size - i) - 1] / adjusted, slope * 2.0f))));
        }
    }

    public final void computeAllPass(float freq, float gain, float bandwidth, float[] output, double maxQ) {
        double w0 = freq * 6.283185307179586d;
        double w0sq = w0 * w0;
        // A is 10^(gain/40), and bandwidth·maxQ acts as Q. At freq the ratio reduces to A², giving
        // exactly gain dB; far from freq both sides tend to (ω0²-ω²)², giving 0 dB. The result is
        // a bell centred on freq, flat 0 dB when gain is 0.
        double aMag = Math.pow(10.0d, gain / 40.0f);
        double aMagSq = aMag * aMag;
        double wqSq = Math.pow(bandwidth * maxQ, 2.0d);
        for (int i = 0; i < this.size; i++) {
            double freqW0 = this.frequencies[i] * 6.283185307179586d;
            double freqW0sq = freqW0 * freqW0;
            double num = (w0sq - freqW0sq) * (w0sq - freqW0sq);
            output[i] = (float) (Math.log10(Math.sqrt((aMagSq * w0sq * freqW0sq / wqSq + num) / (freqW0sq * w0sq / (wqSq * aMagSq) + num))) * 20.0d);
        }
    }

    public final void computeHighPass(float freq, float[] output, float bandwidth) {
        double qScaled = bandwidth * 0.7649999797344208d;
        double w0 = freq * 6.283185307179586d;
        double w0sq = w0 * w0;
        double w0cu = w0sq * w0sq;
        double qSq = qScaled * qScaled;
        // The terms reduce to ω0²/√((ω0²-ω²)² + (ω·ω0/Q)²), the second-order low-pass magnitude
        // form with Q = bandwidth × 0.765: 0 dB well below freq, falling above it, and 20·log10(Q)
        // at freq.
        double bOverQ = (-(w0 * w0sq)) / qScaled;
        for (int i = 0; i < this.size; i++) {
            double freqW0 = this.frequencies[i] * 6.283185307179586d;
            double freqW0sq = freqW0 * freqW0;
            double realPart = w0sq - freqW0sq;
            double cross = freqW0sq * w0sq;
            double imagPart = w0cu - cross;
            double bandPart = freqW0 * bOverQ;
            output[i] = (float) (Math.log10(Math.sqrt(bandPart * bandPart + imagPart * imagPart) / (cross / qSq + realPart * realPart)) * 20.0d);
        }
    }

    public final void computeRlcResponse(float freq, float gain, float bandwidth, float[] output) {
        // Shelf form with A = 10^(gain/40) and Q = bandwidth × 0.8. At very low frequencies the
        // ratio tends to 1 (0 dB), and at very high ones to A² (gain dB); clampResponse then keeps
        // every point between 0 and gain.
        double qScaled = bandwidth * 0.800000011920929d;
        double w0 = freq * 6.283185307179586d;
        double aMag = Math.pow(10.0d, gain / 40.0f);
        double w0sq = w0 * w0;
        double w0cu = w0sq * w0sq;
        double qSq = qScaled * qScaled;
        double aNum = (aMag / qSq - aMag * aMag - 1.0d) * w0sq;
        double bOverA = Math.sqrt(aMag) * aMag / qScaled * (1.0d - aMag);
        double w0cuFreq = w0sq * w0;
        double freqTerm = (aMag / qSq) * w0sq;
        for (int i = 0; i < this.size; i++) {
            double freqW0 = this.frequencies[i] * 6.283185307179586d;
            double freqW0sq = freqW0 * freqW0;
            double realPart = (freqW0sq * aNum + (freqW0sq * freqW0sq + w0cu) * aMag) * aMag;
            double imagPart = (w0 * freqW0sq * freqW0 + w0cuFreq * freqW0) * bOverA;
            double denomPart = aMag * w0sq - freqW0sq;
            output[i] = (float) (Math.log10(Math.sqrt(imagPart * imagPart + realPart * realPart) / (freqW0sq * freqTerm + denomPart * denomPart)) * 20.0d);
        }
        clampResponse(gain, output);
    }

    public final void computeRlcResponseAlt(float freq, float gain, float bandwidth, float[] output) {
        double qScaled = bandwidth * 0.800000011920929d;
        double w0 = freq * 6.283185307179586d;
        double aMag = Math.pow(10.0d, gain / 40.0f);
        double w0sq = w0 * w0;
        double w0cu = w0sq * w0sq;
        double qSq = qScaled * qScaled;
        double aNum = (aMag / qSq - aMag * aMag - 1.0d) * w0sq;
        double bOverA = Math.sqrt(aMag) * aMag / qScaled * (1.0d - aMag);
        double w0cuFreq = w0sq * w0;
        double freqTerm = (aMag / qSq) * w0sq;
        for (int i = 0; i < this.size; i++) {
            double freqW0 = this.frequencies[i] * 6.283185307179586d;
            double freqW0sq = freqW0 * freqW0;
            double realPart = (freqW0sq * aNum + (freqW0sq * freqW0sq + w0cu) * aMag) * aMag;
            double imagPart = (w0 * freqW0sq * freqW0 + w0cuFreq * freqW0) * bOverA;
            // This term is the only change from computeRlcResponse, and it flips the shelf: gain
            // dB at very low frequencies and 0 dB at very high ones, again clamped between 0 and
            // gain.
            double denomPart = w0sq - aMag * freqW0sq;
            output[i] = (float) (Math.log10(Math.sqrt(imagPart * imagPart + realPart * realPart) / (freqW0sq * freqTerm + denomPart * denomPart)) * 20.0d);
        }
        clampResponse(gain, output);
    }

    public final void computeBandStop(float freq, float[] output) {
        double w0 = freq * 6.283185307179586d;
        double w0sq = w0 * w0;
        // Same terms as computeHighPassBand with Q fixed at 0.765 (0.58522 is its square), but the
        // dB value is doubled, matching two identical sections in series: about -4.65 dB at freq.
        double bOverQ = w0 / 0.7649999797344208d;
        for (int i = 0; i < this.size; i++) {
            double freqW0 = this.frequencies[i] * 6.283185307179586d;
            double freqW0sq = freqW0 * freqW0;
            double realPart = w0sq - freqW0sq;
            double cross = w0sq * freqW0sq;
            double imagPart = freqW0sq * freqW0sq - cross;
            double bandPart = freqW0 * bOverQ * freqW0sq;
            output[i] = (float) (Math.log10(Math.sqrt(bandPart * bandPart + imagPart * imagPart) / (cross / 0.5852249689936643d + realPart * realPart)) * 20.0d * 2.0d);
        }
    }
}
