/*
 * Discrete Q parameter over a table of Q values: entry i normalizes to i / (length - 1), and raw
 * values are 100 times the Q.
 */
package blob.params;

import blob.param4.Parameter2;
import blob.format.SerialHelper;
import blob.numeric.NumericSearch;

public final class QParam extends Parameter2
{
    public final float[] qValues;

    public QParam(float[] qValues)
    {
        // One table entry per step; a finite step needs at least two entries, and the 21-entry
        // short table gives 1/20.
        super(1.0f / (qValues.length - 1));
        this.qValues = qValues;
    }

    @Override
    public final String formatValue(float normal)
    {
        return formatNumber(normal);
    }

    @Override
    public final float toLinear(float normal)
    {
        // Raw 70 becomes Q 0.7, index 4 of the short table, normalized to 4/20 = 0.2.
        return normalize(normal / 100.0f);
    }

    @Override
    public final float fromLinear(float slider)
    {
        return 100.0f * denormalize(slider);
    }

    @Override
    public final float normalize(float value)
    {
        // Any value snaps to a table entry, so positions between entries are never produced.
        int index = NumericSearch.nearestIndex(value, qValues);
        return (float)index / (qValues.length - 1);
    }

    @Override
    public final String getUnit()
    {
        return "Q";
    }

    @Override
    public final float denormalize(float norm)
    {
        // Rounds to the nearest index: 0.23 × 20 = 4.6 picks index 5, Q 0.8; a norm outside 0..1
        // indexes past the table's ends.
        int index = Math.round((qValues.length - 1) * norm);
        return qValues[index];
    }

    @Override
    public final String formatNumber(float norm)
    {
        int index = Math.round((qValues.length - 1) * norm);
        float value = qValues[index];
        return SerialHelper.formatFixed(value, 1, false);
    }

    public static final float[] qTableShort = {
      0.3f,
      0.4f,
      0.5f,
      0.6f,
      0.7f,
      0.8f,
      0.9f,
      1.0f,
      1.2f,
      1.4f,
      1.6f,
      1.8f,
      2.0f,
      2.5f,
      3.0f,
      3.5f,
      4.0f,
      4.5f,
      5.0f,
      5.5f,
      6.0f
    };

    /**
     * The short table's 21 values followed by four more, up to 8.7.
     */
    public static final float[] qTableFull = {
      0.3f,
      0.4f,
      0.5f,
      0.6f,
      0.7f,
      0.8f,
      0.9f,
      1.0f,
      1.2f,
      1.4f,
      1.6f,
      1.8f,
      2.0f,
      2.5f,
      3.0f,
      3.5f,
      4.0f,
      4.5f,
      5.0f,
      5.5f,
      6.0f,
      6.3f,
      6.9f,
      7.7f,
      8.7f
    };
}
