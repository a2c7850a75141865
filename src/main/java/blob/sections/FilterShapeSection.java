/*
 * Equalizer whose variant 1 draws each band's curve itself from the band's displayed gain,
 * frequency, Q and type index; every other variant defers to Equalizer. The frequency and gain
 * scales it reports come from the first band's parameters, so bands must hold at least one entry
 * when they are requested.
 */
package blob.sections;

import blob.console5.ControlHelpers;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.Equalizer;
import blob.param4.Parameter2;
import blob.response.FilterResponse;
import blob.strips4.ChannelStrip;

import java.util.Arrays;

public final class FilterShapeSection extends Equalizer implements CurveContext {

    public final int variant;

    @Override
    public Parameter2 getFreqScale() {
        return this.bands[0].freq.getParameter();
    }

    @Override
    public Parameter2 getGainScale() {
        return this.bands[0].gain.getParameter();
    }

    public FilterShapeSection(ChannelStrip strip, int variant) {
        super(strip);
        this.variant = variant;
    }

    @Override
    public boolean shouldProcess(FilterResponse response, float[] magnitudes, Band band, int bandIndex, boolean flag) {
        // Variant 1 returns true after any type index; an index it does not handle leaves the
        // magnitudes as they were.
        switch (this.variant) {
            case 1: {
                float gain = ControlHelpers.getDisplayFloat(band.getGain());
                float freq = ControlHelpers.getDisplayFloat(band.getFreq());
                float q = ControlHelpers.getDisplayFloat(band.getQ());

                int type = ControlHelpers.getDisplayIndex(band.getType());

                // Type 0 computes an all-pass response with the gain negated and lifts it by 30,
                // and a negative gain is added back as well, so gain -6 with raw value m gives 24
                // + m.
                if (type == 0) {

                    if (gain < 0.0F) {
                        response.computeAllPass(freq, -gain, q, magnitudes, 1.0);
                        for (int i = 0; i < magnitudes.length; ++i) {
                            magnitudes[i] = 30.0F + gain + magnitudes[i];
                        }
                    } else {
                        response.computeAllPass(freq, -gain, q, magnitudes, 1.0);
                        for (int i = 0; i < magnitudes.length; ++i) {
                            magnitudes[i] += 30.0F;
                        }
                    }
                } else if (type == 16) {
                    // Type 16 flattens the whole curve to 0.
                    Arrays.fill(magnitudes, 0.0f);

                } else if (type == 2) {
                    // Types 2 and 3 use only the band frequency, ignoring gain and Q.
                    response.computeHighPass(freq, magnitudes, 1.0F);

                } else if (type == 3) {
                    response.computeHighPassBand(freq, magnitudes, 1.0F);

                } else if (type == 53) {
                    // Types 53 and 52 differ only in the factor passed, 1.01 or 0.9; positive gain
                    // goes to computeRlcResponse negated, zero or negative gain to the Alt form
                    // unchanged, and both results are lifted by 30.
                    if (gain > 0.0F) {
                        response.computeRlcResponse(freq, -gain, 1.01F, magnitudes);
                    } else {
                        response.computeRlcResponseAlt(freq, gain, 1.01F, magnitudes);
                    }
                    for (int i = 0; i < magnitudes.length; ++i) {
                        magnitudes[i] += 30.0F;
                    }
                } else if (type == 52) {
                    if (gain > 0.0F) {
                        response.computeRlcResponse(freq, -gain, 0.9F, magnitudes);
                    } else {
                        response.computeRlcResponseAlt(freq, gain, 0.9F, magnitudes);
                    }
                    for (int i = 0; i < magnitudes.length; ++i) {
                        magnitudes[i] += 30.0F;
                    }
                }
                return true;
            }
            default:
                return super.shouldProcess(response, magnitudes, band, bandIndex, flag);
        }
    }
}
