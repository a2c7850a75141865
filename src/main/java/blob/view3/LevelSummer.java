/*
 * Combines per-band filter curves in dB by adding them as power ratios. sumBands reads each band's
 * gain slot, converts it through EffectModelAdapter, and keeps it only for enabled filter bands,
 * leaving 0 for the rest. sumLevels then offsets each curve by its gain, converts it to power,
 * sums and converts back to dB. The two static helpers add arrays either directly or after
 * converting dB values to power.
 */
package blob.view3;

import blob.binding7.Slot;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.response.FilterBand;
import blob.response.FilterResponse;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;

public final class LevelSummer extends FilterResponse {
    /**
     * Runs over dst's length, so src must be at least as long.
     */
    public static void addInPlace(float[] dst, float[] src) {
        for (int i = 0; i < dst.length; i++) {
            dst[i] += src[i];
        }
    }

    public static void addDecibels(float[] dst, float[] dbValues) {
        for (int i = 0; i < dst.length; i++) {
            // Each dB value is added as 10^(dB/10): 10 dB adds 10, 0 dB adds 1.
            dst[i] += (float) Math.pow(10.0, dbValues[i] / 10);
        }
    }

    /**
     * Sums the bands' dB curves, each offset by its gain, as power and converts
     * the sum back to dB.
     */
    public static void sumLevels(FilterBand[] halfBands, float[] gains, float[] dstDb) {
        for (int i = 0; i < dstDb.length; i++) {
            float sum = 0f;
            for (int j = 0; j < halfBands.length; j++) {
                FilterBand crossFilterBand = halfBands[j];
                sum += (float) Math.pow(10.0, (crossFilterBand.values[i] + gains[j]) / 10);
            }
            // Two curves at 0 dB with gain 0 sum to 2 and give about 3.01 dB. With no bands the
            // sum is 0 and the result is negative infinity.
            dstDb[i] = (float) (10.0 * Math.log10(sum));
        }
    }

    @Override
    public final void sumBands(FilterBand[] halfBands, float[] dst, Band[] bandSet) {
        // Sized by bandSet but filled by halfBands' length, so bandSet must be at least as long. A
        // disabled band keeps a gain of 0 but its curve is still summed.
        float[] gains = new float[bandSet.length];

        for (int i = 0; i < halfBands.length; i++) {
            Band band = bandSet[i];
            Slot<Float> gain = band.getGain();
            Parameter2 parameter = gain.getParameter();
            float v = gain.get();
            float linear = EffectModelAdapter.convertValue(v, parameter);
            FilterBand crossFilterBand = halfBands[i];
            if (crossFilterBand.enabled) {
                gains[i] = linear;
            }
        }
        sumLevels(halfBands, gains, dst);
    }

    public LevelSummer(int numPoints, Parameter2 curve) {
        // A curve that is not a ScaledParameter makes this cast throw.
        super(numPoints, (ScaledParameter) curve);
    }
}
