/*
 * Builds the value curves for a compressor-style strip: each factory method returns a Parameter2
 * with its own range, step, label or segment table. The constructor adds entries to the inherited
 * curveMap under string keys (high cut, limiter threshold, attack and release, de-esser depth and
 * sensitivity) and creates the mix label. Segment tables for the millisecond curves list
 * consecutive ranges, each starting where the previous one ends, with coarser steps as values
 * grow. Several factory names do not match the type returned (rate gives an "Attack" curve, pan a
 * "Release" curve, release a gain range), so check the code rather than the name.
 */
package blob.dynamics5;

import blob.vi.BaseConsole;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.param.FreqParam;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.TextLabel;
import blob.params.GainParamBase;
import blob.params.GainParamSet;
import blob.params.QParam;

/**
 * Each create method builds a new instance on every call, except the ones returning outputCurve.
 */
public final class CompressorParams extends GainParamSet {

    public final TextLabel mix;

    public CompressorParams(BaseConsole host) {
        super(host);
        // LabeledRange spans 1000 to 20000 here, and its toLinear halves and rounds before
        // normalizing.
        this.curveMap.put("hicut", new LabeledRange(1000.0f, 20000.0f, "Highcut"));
        this.mix = new TextLabel(0.0f, 99.0f, 1.0f, " %", 0, "Mix", 1.0f);
        // Same bounds and step as createThresholdCurve, but this is one instance stored in the
        // map.
        this.curveMap.put("limitThr", new GainParamBase.GainRange(-40.0f, 18.0f, 0.5f, 1.0f, 1, "Thr"));
        // The limiter attack and release entries use "us" as their unit text.
        this.curveMap.put("limitAtt", new FreqParam(10.0f, 98575.0f, 300.0f, "us", 0, "Attack", 0.5f, 2));
        // The seven-argument constructor puts SwitchableTime in mode 0, so its display divides the
        // denormalized value by 1000 before delay formatting.
        this.curveMap.put("limitRel", new SwitchableTime(5461.0f, 957171.0f, 300.0f, "us", 0, "Release", 0.5f));
        this.curveMap.put("deEssRange", new GainParamBase.InvertedGainRange(0.0f, 18.0f, 0.5f, 0.0f, 1, "Depth"));
        // PercentRange adds " %" after the formatted number.
        this.curveMap.put("deEssSens", new PercentRange(0.0f, 100.0f, 5.0f, 0.0f, 0, "Sens"));
    }

    @Override
    public final Parameter2 createLowCut() {
        // A new low-cut range from 20 to 600 is created on every call.
        return new LabeledRange(20.0f, 600.0f, "Lowcut");
    }

    @Override
    public final Parameter2 createHighCut() {
        // High cut, high, low and mid frequency all return the same outputCurve object, so a
        // change to it shows up in all four.
        return this.outputCurve;
    }

    @Override
    public final Parameter2 createHighFreq() {
        return this.outputCurve;
    }

    @Override
    public final Parameter2 createThresholdCurve() {
        // Thresholds run from -40 to 18 in 0.5 steps; createDepthCurve ends at 16 instead.
        return new GainParamBase.GainRange(-40.0f, 18.0f, 0.5f, 1.0f, 1, "Thr");
    }

    @Override
    public final Parameter2 createRateCurve() {
        // Covers 0.01 to 957. For example, 0.5 falls in the second segment and moves in 0.1 steps,
        // while 60 moves in 10 steps.
        Segment[] def =
                {
                    new Segment(0.01f, 0.1f, 0.01f),
                    new Segment(0.1f, 1.0f, 0.1f),
                    new Segment(1.0f, 5.0f, 0.5f),
                    new Segment(5.0f, 10.0f, 1.0f),
                    new Segment(10.0f, 50.0f, 5.0f),
                    new Segment(50.0f, 957.0f, 10.0f)
                };
        return new AttackCurve(null, def);
    }

    @Override
    public final Parameter2 createPanCurve() {
        // Covers 5 to 5000; the returned curve reports "Release" as its unit.
        Segment[] def =
                {
                    new Segment(5.0f, 60.0f, 5.0f),
                    new Segment(60.0f, 200.0f, 20.0f),
                    new Segment(200.0f, 500.0f, 50.0f),
                    new Segment(500.0f, 900.0f, 100.0f),
                    new Segment(900.0f, 5000.0f, 120.0f)
                };
        return new ReleaseCurve(null, def);
    }

    @Override
    public final Parameter2 createFeedbackCurve() {
        return new GainParamBase.GainRange(-36.0f, 18.0f, 0.5f, 0.6666667f, 1, "Trim");
    }

    @Override
    public final Parameter2 createRatioCurve() {
        // Inverted depth from 0 to 60, where createRatioCurve's "Depth" in the constructor map
        // stops at 18.
        return new GainParamBase.InvertedGainRange(0.0f, 60.0f, 0.5f, 0.0f, 1, "Depth");
    }

    @Override
    public final Parameter2 createLowFreq() {
        return this.outputCurve;
    }

    @Override
    public final Parameter2 createWidthCurve() {
        return this.outputCurve;
    }

    @Override
    public final Parameter2 createTuneCurve() {
        // The pan label spans -30 to 30 in steps of 1; selectedIndex is set to 4 before it is
        // handed out.
        ScaledParameter label = new TextLabel(-30.0f, 30.0f, 1.0f, "", "Pan", 0.5f);
        label.selectedIndex = 4;
        return label;
    }

    @Override
    public final Parameter2 createReleaseCurve() {
        return new GainParamBase.GainRange(-20.0f, 20.0f, 1.0f, 0.5f, 0, "Gain");
    }

    @Override
    public final Parameter2 createMixCurve() {
        return new QParam(QParam.qTableFull);
    }

    @Override
    public final Parameter2 createDelayCurve() {
        // DelayTimeFloat's range is 0 to 100, so toLinear expects inputs up to 100000, which it
        // scales by 0.001.
        return new DelayTimeFloat(0.0f, 100.0f, 0.1f, 0);
    }

    @Override
    public final Parameter2 createSpeedCurve() {
        // Covers 2.2 to 3700, with steps growing from 0.2 to 50.
        Segment[] def =
                {
                    new Segment(2.2f, 20.0f, 0.2f),
                    new Segment(20.0f, 100.0f, 10.0f),
                    new Segment(100.0f, 500.0f, 20.0f),
                    new Segment(500.0f, 3700.0f, 50.0f)
                };
        return new ReleaseShape(null, def);
    }

    @Override
    public final Parameter2 createAttackCurve() {
        // HoldCurve multiplies by ten before the inherited mapping, so this 2.2 to 2000 table
        // receives ten times the caller's value.
        Segment[] def =
                {
                    new Segment(2.2f, 20.0f, 0.2f),
                    new Segment(20.0f, 100.0f, 10.0f),
                    new Segment(100.0f, 200.0f, 20.0f),
                    new Segment(200.0f, 2000.0f, 50.0f)
                };
        return new HoldCurve(null, def);
    }

    @Override
    public final Parameter2 createOutputCurve() {
        return new LabeledRange(20.0f, 20000.0f, "Freq");
    }

    @Override
    public final Parameter2 createInputCurve() {
        return new GainParamBase.GainRange(-18.0f, 18.0f, 0.5f, 0.5f, 1, "Gain");
    }

    @Override
    public final Parameter2 createDepthCurve() {
        return new GainParamBase.GainRange(-40.0f, 16.0f, 0.5f, 1.0f, 1, "Thr");
    }

    @Override
    public final Parameter2 createHoldCurve() {
        // Hold time from 0 to 1000, in 0.1 steps up to 100, then 1, then 10.
        Segment[] def =
                {
                    new Segment(0.0f, 100.0f, 0.1f),
                    new Segment(100.0f, 500.0f, 1.0f),
                    new Segment(500.0f, 1000.0f, 10.0f)
                };
        return new DelayTimeParam(null, def);
    }
}
