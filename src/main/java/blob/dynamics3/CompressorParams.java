/*
 * Supplies the parameter curves that ParamCurveSet requests for channel processing. Each hook
 * returns a new curve built from a range, a step, a unit suffix, a decimal count, a short label
 * and usually a default value, or returns null where the set has no such curve. The short labels
 * do not follow the method names. For example, createGainCurve yields an "Attack" curve in ms and
 * createDepthCurve a "Thr" curve in dB. Only createCurveOptions reads the model, through
 * source.model.
 */
package blob.dynamics3;

import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.param.curve.CurveOptions;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.scales.DecibelRanges;

/** Parameter curves for the console's channel processing. */
public final class CompressorParams extends ParamCurveSet {

    public CompressorParams(MixerBase model) {
        super(model);
    }

    /**
     * Frequency from 20 to 20000 Hz, step argument 500, default 0.
     */
    @Override public final Parameter2 createOutputCurve() {
        var minValue = 20f;
        var maxValue = 20000f;
        var stepSize = 500f;
        var unit = " Hz";
        var decimalPlace = 1;
        var shortName = "Freq";
        var defaultValue = 0f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    /**
     * Plus or minus 15 dB in 0.1 steps, one decimal, default 0.5.
     */
    @Override public final Parameter2 createInputCurve() {
        var minValue = -15f;
        var maxValue = +15f;
        var stepSize = .1f;
        var unit = " dB";
        var decimalPlace = 1;
        var shortName = "Gain";
        var defaultValue = .5f;
        return new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    /**
     * Q from 0.4 to 4 with two decimals and no unit suffix.
     */
    @Override public final Parameter2 createMixCurve() {
        var minValue = .4f;
        var maxValue = 4f;
        var stepSize = 50f;
        var unit = "";
        var decimalPlace = 2;
        var shortName = "Q";
        var defaultValue = .5f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createFeedbackCurve() {
        var minValue = -15f;
        var maxValue = +15f;
        var stepSize = .1f;
        var unit = " dB";
        var decimalPlace = 1;
        var shortName = "Trim";
        var defaultValue = .5f;
        return new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    /**
     * The three segments adjoin at -30 and -10 dB and span -55 to 12 dB. That matches LevelCurve's
     * power mapping, which gives -55.03 at 0 and 12.01 at 1.
     */
    @Override public final Parameter2 createDecayCurve() {
        var segments = new Segment[] {
                Segment.ofRange(-55.0F, -30.0F, 375),
                Segment.ofRange(-30.0F, -10.0F, 500),
                Segment.ofRange(-10.0F, 12.0F, 1000)};
        return new LevelCurve(segments);
    }

    @Override public final Parameter2 createCutoffCurve() {
        return null;
    }

    /**
     * Attack from 0.55 to 50 ms. createRateCurve builds the same kind of curve from 0.5.
     */
    @Override public final Parameter2 createGainCurve() {
        var minValue = .55f;
        var maxValue = +50f;
        var stepSize = 100f;
        var unit = " ms";
        var decimalPlace = 1;
        var shortName = "Attack";
        var defaultValue = .5f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    /**
     * Zero to 20 dB in 0.1 steps, default 0.
     */
    @Override public final Parameter2 createReleaseCurve() {
        var minValue = 0f;
        var maxValue = +20f;
        var stepSize = .1f;
        var unit = " dB";
        var decimalPlace = 1;
        var shortName = "Gain";
        var defaultValue = 0f;
        return new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createResonanceCurve() {
        return null;
    }

    @Override public final Parameter2 createSustainCurve() {
        return null;
    }

    /**
     * No solo dim curve in this set.
     */
    @Override public final Parameter2 createTimeCurve() {
        return null;
    }

    /**
     * RatioParamInner appends ":1" to each formatted value, so this 1-to-20 range reads as a
     * ratio.
     */
    @Override public final Parameter2 createLevelCurve() {
        var minValue = 1f;
        var maxValue = 20f;
        var stepSize = 50f;
        var unit = "";
        var decimalPlace = 1;
        var shortName = "Ratio";
        var defaultValue = .5f;
        return new RatioParamInner(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createPanCurve() {
        var minValue = 50f;
        var maxValue = 1000f;
        var stepSize = 100f;
        var unit = " ms";
        var decimalPlace = 1;
        var shortName = "Release";
        var defaultValue = .5f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    /**
     * Threshold from -60 to 0 dB in 0.05 steps with two decimals, default 1. createThresholdCurve
     * builds an identical curve.
     */
    @Override public final Parameter2 createDepthCurve() {
        var minValue = -60f;
        var maxValue = 0f;
        var stepSize = .05f;
        var unit = " dB";
        var decimalPlace = 2;
        var shortName = "Thr";
        var defaultValue = 1f;
        return new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createRateCurve() {
        var minValue = .5f;
        var maxValue = 50f;
        var stepSize = 100f;
        var unit = " ms";
        var decimalPlace = 1;
        var shortName = "Attack";
        var defaultValue = .5f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createAttackCurve() {
        return null;
    }

    /**
     * Range from 0 to 100 dB in 0.1 steps.
     */
    @Override public final Parameter2 createRatioCurve() {
        var minValue = 0f;
        var maxValue = +100f;
        var stepSize = .1f;
        var unit = " dB";
        var decimalPlace = 1;
        var shortName = "Range";
        var defaultValue = .5f;
        return new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createSpeedCurve() {
        var minValue = 10f;
        var maxValue = 2000f;
        var stepSize = 100f;
        var unit = " ms";
        var decimalPlace = 1;
        var shortName = "Release";
        var defaultValue = .5f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createThresholdCurve() {
        var minValue = -60f;
        var maxValue = 0f;
        var stepSize = .05f;
        var unit = " dB";
        var decimalPlace = 2;
        var shortName = "Thr";
        var defaultValue = 1f;
        return new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createOffsetCurve() {
        // No graphic EQ gain curve in this set.
        return null;
    }

    /**
     * No head amp gain curve in this set.
     */
    @Override public final Parameter2 createStepCurve() {
        return null;
    }

    /**
     * This is the one SteppedCurve built without a default argument: 0 to 100 ms in 0.01 steps,
     * labelled "Delay".
     */
    @Override public final Parameter2 createHoldCurve() {
        var minValue = 0f;
        var maxValue = 100f;
        var stepSize = .01f;
        var range = " ms";
        var decimalPlace = 2;
        var shortName = "Delay";
        return new SteppedCurve(minValue, maxValue, stepSize, range, decimalPlace, shortName);
    }

    /**
     * The top of the decibel ranges is the model's default level. The second bound is fixed at -40
     * dB.
     */
    @Override public final CurveOptions createCurveOptions() {
        var maxValue = source.model.getDefaultLevel();
        return new DecibelRanges(maxValue, -40.0F);
    }

    /**
     * Frequency from 20 to 2000 Hz, step argument 200, default 0.
     */
    @Override public final Parameter2 createWidthCurve() {
        var minValue = 20f;
        var maxValue = 2000f;
        var stepSize = 200f;
        var unit = " Hz";
        var decimalPlace = 1;
        var shortName = "Freq";
        var defaultValue = .0f;
        return new UnitCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
    }

    @Override public final Parameter2 createDelayCurve() {
        // The channel delay is the hold curve; no second delay curve in this set.
        return null;
    }

    /**
     * Pan from -100 to 100 % in whole steps, with selectedIndex preset to 4.
     */
    @Override public final Parameter2 createTuneCurve() {
        var minValue = -100f;
        var maxValue = 100f;
        var stepSize = 1f;
        var unit = " %";
        var decimalPlace = 0;
        var shortName = "Pan";
        var defaultValue = .5f;
        // Declared as ScaledParameter so selectedIndex can be set before returning.
        ScaledParameter curve = new SteppedCurve(minValue, maxValue, stepSize, unit, decimalPlace, shortName, defaultValue);
        curve.selectedIndex = 4;
        return curve;
    }

}
