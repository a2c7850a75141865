/*
 * Segmented dB curve running from -138 to 10 whose raw values are 64 times the dB value. It shares
 * one static option list across all instances and prints a normal of 0 as minus infinity.
 */
package blob.params;

import blob.param4.ParamOption;
import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

/**
 * Common param for levels displayed in dB, which includes an option for
 * -infinity.
 */
public class LevelParam extends SegmentedCurve
{
    /**
     * Built by the first constructor call and returned by buildSteps for every instance.
     */
    public static ParamOption[] levelBands;

    public LevelParam()
    {
        super(null, new Segment[]
        {
            new Segment(-138.0f, -105.0f, 33.0f),
            new Segment(-105.0f, -70.0f, 5.0f),
            new Segment(-70.0f, -60.0f, 1.0f),
            new Segment(-60.0f, -41.0f, 0.5f),
            new Segment(-41.0f, -10.0f, 0.2f),
            new Segment(-10.0f, 10.0f, 0.1f)
        });

        // build all steps
        if(levelBands == null)
            levelBands = ParamOption.buildDecibelSteps(this);
    }

    @Override
    public final String formatValue(float normal)
    {
        // Only an exact 0 gets the infinity sign; formatNumber has no such case and prints
        // denormalize(0).
        if(normal == 0.0f)
        {
            return "-\u221e";
        }
        else
        {
            float value = denormalize(normal);
            return SerialHelper.formatFixed(value, 1, true);
        }
    }

    @Override
    public final ParamOption[] buildSteps()
    {
        return levelBands;
    }

    @Override
    public final float toLinear(float normal)
    {
        // Raw -640 becomes -10 dB before normalize; fromLinear rounds back to whole raw counts.
        return normalize(normal / 64.0f);
    }

    @Override
    public float fromLinear(float slider)
    {
        return Math.round(64.0f * denormalize(slider));
    }

    @Override
    public final String getUnit()
    {
        return "Level";
    }

    @Override
    public final String getUnitSuffix()
    {
        return " dB";
    }

    @Override
    public final String formatNumber(float normal)
    {
        float value = denormalize(normal);
        return SerialHelper.formatFixed(value, 1, true);
    }
}
