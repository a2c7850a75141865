/*
 * Builds an easy expander from the plugin's first three raw routes: threshold, a stepped ratio
 * table and an "easy" switch. The inherited mapper is cleared. Processing uses a four-segment
 * curve covering -40 to 0 that maps inputs with an inverted, scaled lookup. Threshold and ratio
 * are the level controls.
 */
package blob.dynamics10;

import java.util.List;

import blob.binding7.Slot;
import blob.param.curve.FloatMapper;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.TextLabel;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.bindings3.FieldFactory;
import blob.util2.ListUtils;

public final class ExpanderEasy extends DynamicsBase
{
    public final Slot<Boolean> easyParam;

    public ExpanderEasy(DynamicsPlugin module)
    {
        super(module, true, true, true);

        // Clears the mapper that the base constructor set.
        this.state.mapper = null;

        {
            FieldFactory threshold = module.rawRoutes[0];

            // Threshold runs from -40 to 20 dB in 0.5 dB steps.
            this.setThreshold(new FloatValueBinding(threshold, new TextLabel(-40f, 20f, 0.5f, " dB", 1, "Thr", 1f)));
        }

        {
            // The ratio table holds 15 entries: positive ratios, 999 (shown as the infinity sign
            // by StepRatioCurve) and then four negative values. Controls snap to the nearest
            // entry.
            float[]        ratios = new float[] {1.1f, 1.2f, 1.5f, 2f, 3f, 4f, 5f, 7f, 10f, 50f, 999f, -5f, -3f, -2f, -1f};
            StepRatioCurve curve  = new StepRatioCurve(ratios, "", 1, "Ratio", 0.5f);
            FieldFactory       ratio  = module.rawRoutes[1];

            this.setRatio(new FloatValueBinding(ratio, curve));
        }

        {
            FieldFactory easyRef = module.rawRoutes[2];
            this.easyParam = easyRef.wrapState(null, 1);

            this.bindValue("easy", easyParam);
        }
    }

    @Override
    public final FloatMapper createProcessor()
    {
        // Each call returns a new curve built from four segments that meet end to end: -40..-20,
        // -20..-10, -10..-6 and -6..0.
        ExpanderCurve expander;
        Segment[] segments = new Segment[]
                {
                        new Segment(-40f, -20f, 10f),
                        new Segment(-20f, -10f, 5f),
                        new Segment(-10f, -6f, 2f),
                        new Segment(-6f, 0f, 1f)
                };

        expander = new ExpanderCurve(null, segments);

        return expander;
    }

    /**
     * A segmented curve that also acts as a mapper. Both of its format methods return null, so it
     * gives no display text.
     */
    public static final class ExpanderCurve extends SegmentedCurve implements FloatMapper
    {
        public ExpanderCurve(String unit, Segment[] segments)
        {
            super(unit, segments);
        }

        @Override
        public final String formatValue(float v)
        {
            return null;
        }

        @Override
        public final String formatNumber(float v)
        {
            return null;
        }

        /**
         * Example: an input of 0.35 gives 0.35 * 20 / 14 = 0.5, so the result is denormalize(0.5).
         */
        @Override
        public final float mapValue(float value)
        {
            // Scales by 20/14 and inverts: 0 maps to denormalize(1), and 0.7 maps to denormalize(0).
            return denormalize(1 - (value * -20 / -14f));
        }
    }

    /**
     * The easy switch is not a level control.
     */
    @Override
    public final List<Slot<Float>> getLevelList()
    {
        return ListUtils.listOfTwo(threshold, ratio);
    }
}
