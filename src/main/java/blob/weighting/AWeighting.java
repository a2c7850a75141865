package blob.weighting;

public final class AWeighting extends WeightingCurve {
    /**
     * At 1000 Hz the offset brings the result to about 0 dB. A freq of 0 gives negative infinity.
     */
    @Override
    public final double gainAt(float freq) {
        // A-weighting gain in dB, plus a fixed 2 dB offset
        return 20.0 * Math.log10((Math.pow(12200.0, 2) * Math.pow(freq, 4)) / ((Math.pow(freq, 2) + Math.pow(20.6, 2)) * (Math.pow(freq, 2) + Math.pow(12200.0, 2)) * Math.sqrt((Math.pow(freq, 2) + Math.pow(107.7, 2))) * Math.sqrt((Math.pow(freq, 2) + Math.pow(737.9, 2))))) + 2.0;
    }
}
