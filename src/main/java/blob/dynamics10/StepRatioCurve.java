/*
 * A table-based curve that snaps any value to its nearest table entry when normalizing, and
 * displays a table value of 999 as the infinity sign.
 */
package blob.dynamics10;

import blob.param.curve.TableCurve;
import blob.format.SerialHelper;

public final class StepRatioCurve extends TableCurve
{
    public StepRatioCurve(float[] values, String unit, int format, String label, float scroll)
    {
        super(values, unit, format, label, scroll);
    }

    /** Picks the table entry closest to the given value. */
    @Override
    public final float normalize(float value)
    {
        // Scans the whole table and keeps the smallest distance seen. Because the test is strict,
        // a tie keeps the earlier entry. With an empty table the result uses index 0.
        float delta;
        int   idx      = 0;
        float optDelta = Float.MAX_VALUE;
        int   optIdx   = 0;

        for (float actual : this.values)
        {
            delta = Math.abs(actual - value);

            if (delta < optDelta)
            {
                optDelta = delta;
                optIdx = idx;
            }

            idx++;
        }

        // Example with ExpanderEasy's table: 2.4 is 0.4 from 2 and 0.6 from 3, so index 3 (the
        // entry 2) is chosen.
        return optIdx / this.maxIndex;
    }

    @Override
    public final String formatNumber(float value)
    {
        // Converts the position back to a table value before formatting.
        float plain = denormalize(value);

        if (plain == 999)
        {
            return "\u221E";
        }
        else
        {
            // Every other value is shown with one decimal place.
            return SerialHelper.formatFixed(plain, 1, false);
        }
    }
}
