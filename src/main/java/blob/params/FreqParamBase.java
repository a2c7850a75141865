/*
 * Frequency parameter on a log10 scale whose raw values are twice the frequency. normalize and
 * denormalize map log10 of the frequency linearly onto 0..1, toLinear halves a raw value first,
 * and fromLinear doubles denormalize's result and snaps it to freqTable.
 */
package blob.params;

import blob.param4.Parameter2;
import blob.format.SerialHelper;
import blob.numeric.NumericSearch;

public class FreqParamBase extends Parameter2
{
    public final double logMin;
    public final double logMax;
    public final double logRange;

    public FreqParamBase(float step, float minFreq, float maxFreq)
    {
        super(step);
        logMin = Math.log10(minFreq);
        logMax = Math.log10(maxFreq);
        logRange = logMax - logMin;
    }

    @Override
    public final String formatValue(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFrequency(value);
    }

    @Override
    public float toLinear(float normal)
    {
        // Rounds to whole hertz: raw 4479 becomes round(2239.5) = 2240.
        return normalize(Math.round(normal / 2.0f));
    }

    /**
     * Allowed raw values in the same doubled units, descending from 40000 to 44; fromLinear
     * returns only entries of this table.
     */
    public final int freqTable[] = new int[] {
      40000,  36000,  32000,  28000,  25000,  22400,  20000,  18000,  16000,
      14200,  12600,  11200,  10000,  9000,   8000,   7100,   6300,   5600,
      5000,   4480,   4000,   3600,   3200,   2800,   2500,   2240,   2000,
      1800,   1600,   1420,   1260,   1120,   1000,   900,    800,    710,
      630,    560,    500,    448,    400,    360,    320,    280,    250,
      224,    200,    180,    160,    142,    126,    112,    100,    90,
      80,     71,     63,     56,     50,     44
    };

    /**
     * On 22 to 20000 Hz, slider 0.56 denormalizes to about 998 Hz, doubles to 1996 and returns the
     * table entry 2000.
     */
    @Override
    public float fromLinear(float slider)
    {
        // round the scaled value
        int scaled = Math.round(2.0f * denormalize(slider));

        // look up the matching table entry
        int index = NumericSearch.nearestIndexInt(scaled, freqTable);
        return (float)freqTable[index];
    }

    @Override
    public final float normalize(float value)
    {
        // Unclamped: 1000 Hz on 22 to 20000 gives (3 - 1.342) / 2.959 ≈ 0.56, and frequencies
        // outside the bounds land outside 0..1.
        double dval = Math.log10(value);
        return (float)((dval - logMin) / logRange);
    }

    @Override
    public String getUnit()
    {
        return "Freq";
    }

    @Override
    public final float denormalize(float normal)
    {
        double scaled = normal * logRange + logMin;
        // Clamping in log space keeps any normal, such as 1.2, within minFreq..maxFreq.
        double clipped = Math.max(logMin, Math.min(logMax, scaled));
        return (float)Math.pow(10.0, clipped);
    }

    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 0, false);
    }
}
