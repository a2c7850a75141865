/*
 * Supplies the parameter definitions and fixed gain figures for one dynamics-style mixer module.
 * Each create…Curve method builds a new Parameter2 whose label, range and segments come from the
 * object it builds, not from the method's name: createRateCurve yields an "Attack" control and
 * createSpeedCurve a "Release" one. The constructor adds four extra entries to the inherited
 * curveMap and registers the instance as defaultEnvelope. Factories that delegate to another one
 * still return a separate object on each call. The GainCalculator methods return constants chosen
 * only by their type argument.
 */
package blob.dynamics8;

import blob.snapshots2.TemperatureConfig;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.mixer15.SendPosition;
import blob.mixsession.MixerBase;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.DepthParam;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;

import java.util.HashMap;

public class DynamicsPlugin extends ParamCurveSet implements GainCalculator {

    @Override
    public final Parameter2 createRatioCurve() {
        // Labelled "Range" despite the method name, spanning 0 to 60 dB.
        return new TextLabel(0.0F, 60.0F, 0.2F, " dB", 1, "Range", 0.0F);
    }

    @Override
    public final Parameter2 createDepthCurve() {
        // Builds a second, separate object with the same -80 to 0 dB "Thr" settings as
        // createThresholdCurve.
        return createThresholdCurve();
    }

    @Override
    public final Parameter2 createRateCurve() {
        // Three contiguous segments, each starting where the previous one ends: 0.1–1, 1–100 and
        // 100–300. The third value grows from 0.1 to 5 as the range climbs.
        SegmentedCurve.Segment[] segments = new SegmentedCurve.Segment[] {
                new SegmentedCurve.Segment(0.1F, 1.0F, 0.1F),
                new SegmentedCurve.Segment(1.0F, 100.0F, 0.5F),
                new SegmentedCurve.Segment(100.0F, 300.0F, 5.0F)
        };
        return new TimeCurveParam("Attack", segments);
    }

    public DynamicsPlugin(MixerBase module) {
        super(module);
        // Points the base class's defaultEnvelope at this instance, so reads of that field reach
        // these factories.
        defaultEnvelope = this;
        // GainFloor makes any oscillator level at or below -90 read as -120.
        curveMap.put("oscLvl", new GainFloor(0.0F));
        // modeMap, btMap and ftMap are all aliases of curveMap, so all four keys land in one map.
        HashMap modeMap = curveMap;
        // Six choices whose two integer fields both equal the option's position, 0 to 5.
        Option[] options = new Option[] { new Option("Pink", 0, 0), new Option("White", 1, 1), new Option("100 Hz", 2, 2), new Option("1 kHz", 3, 3), new Option("10 kHz", 4, 4), new Option("Var", 5, 5) };
        modeMap.put("oscType", new SteppedSlider("Mode", options));
        HashMap btMap = curveMap;
        // Tap choices for "bt"; the "ft" list below repeats only its last two entries, indices 4
        // and 5.
        SendPosition[] entries = new SendPosition[] { SendPosition.fromIndex(0, 2), SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0) };
        btMap.put("bt", new SteppedSlider("Tap", entries));
        HashMap ftMap = curveMap;
        SendPosition[] entries2 = new SendPosition[] { SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0) };
        ftMap.put("ft", new SteppedSlider("Tap", entries2));
    }

    @Override
    public final Parameter2 createResonanceCurve() {
        // Returns null. createTimeCurve, createHoldCurve, createSustainCurve and createCutoffCurve
        // do the same, so callers get no object for these controls.
        return null;
    }

    @Override
    public final Parameter2 createAttackCurve() {
        // Labelled "Hold": four contiguous segments from 0 to 5000, with the third value rising
        // from 0.1 to 50.
        SegmentedCurve.Segment[] segments = new SegmentedCurve.Segment[] {
                new SegmentedCurve.Segment(0.0F, 1.0F, 0.1F),
                new SegmentedCurve.Segment(1.0F, 100.0F, 1.0F),
                new SegmentedCurve.Segment(100.0F, 500.0F, 5.0F),
                new SegmentedCurve.Segment(500.0F, 5000.0F, 50.0F)
        };
        return new TimeCurveParam("Hold", segments);
    }

    @Override
    public final Parameter2 createOutputCurve() {
        // Uses FrequencyParam's default range of 20 to 20000.
        return new FrequencyParam("Freq");
    }

    @Override
    public final int getFilterType(int index, Band band) {
        // Every index and band gets filter type 0.
        return 0;
    }

    @Override
    public final Parameter2 createGainCurve() {
        // A separate copy of the "Attack" curve from createRateCurve.
        return createRateCurve();
    }

    @Override
    public final Parameter2 createMixCurve() {
        return new DepthParam("Q");
    }

    @Override
    public final Parameter2 createTimeCurve() {
        return null;
    }

    @Override
    public final float bandGainAt(int type, Band band, int index, float value) {
        // Types 4 and 5 get 0.9 and every other type gets 0.7; band, index and value are ignored.
        return type == 4 || type == 5 ? 0.9F : 0.7F;
    }

    @Override
    public final Parameter2 createFeedbackCurve() {
        return new TextLabel(-40.0F, 20.0F, 0.2F, " dB", 1, "Trim", 0.66666657F);
    }

    @Override
    public final float gainAt(int index, int channel) {
        // Zero for every index and channel.
        return 0.0F;
    }

    @Override
    public final Parameter2 createHoldCurve() {
        return null;
    }

    @Override
    public final float gainAtIndex(int type) {
        // Types 4 and 5 get equal and opposite offsets, +0.08 and -0.08; all other types get 0.
        if(type == 4) return 0.08F;
        if(type == 5) return -0.08F;
        return 0.0F;
    }

    @Override
    public final Parameter2 createSustainCurve() {
        return null;
    }

    @Override
    public final Parameter2 createWidthCurve() {
        // A narrower range, 20 to 700, than the "Freq" control from createOutputCurve.
        return new FrequencyParam(20.0F, 700.0F, 200.0F, "Lowcut");
    }

    @Override
    public final Parameter2 createInputCurve() {
        // The name-only constructor gives mode 0: -15 to 15 dB with the inherited linear
        // conversion.
        return new GainScaleParam("Gain");
    }

    @Override
    public final Parameter2 createCutoffCurve() {
        return null;
    }

    @Override
    public final Parameter2 createThresholdCurve() {
        return new TextLabel(-80.0F, 0.0F, 0.2F, " dB", 1, "Thr", 1.0F);
    }

    @Override
    public final Parameter2 createSpeedCurve() {
        // Release starts at 50 rather than 0, through three contiguous segments up to 3000.
        SegmentedCurve.Segment[] segments = new SegmentedCurve.Segment[] {
                new SegmentedCurve.Segment(50.0F, 100.0F, 1.0F),
                new SegmentedCurve.Segment(100.0F, 500.0F, 5.0F),
                new SegmentedCurve.Segment(500.0F, 3000.0F, 50.0F)
        };
        return new TimeCurveParam("Release", segments);
    }

    @Override
    public final Parameter2 createLevelCurve() {
        // The third value is finest, 0.001, between 1 and 2 and coarsest, 10, between 20 and 100.
        // The top end of 100 is what RatioParam shows as Inf:1.
        SegmentedCurve.Segment[] segments = new SegmentedCurve.Segment[] {
                new SegmentedCurve.Segment(1.0F, 2.0F, 0.001F),
                new SegmentedCurve.Segment(2.0F, 5.0F, 0.1F),
                new SegmentedCurve.Segment(5.0F, 20.0F, 0.5F),
                new SegmentedCurve.Segment(20.0F, 100.0F, 10.0F)
        };
        // Built with a null unit and then given "Ratio", the same pattern TimeCurveParam uses for
        // its labels.
        ScaledParameter p = new RatioParam(null, segments);
        p.unit = "Ratio";
        return p;
    }

    @Override
    public final Parameter2 createDecayCurve() {
        return new GainFloor();
    }

    @Override
    public final Parameter2 createDelayCurve() {
        // Takes the temperature slot from the module's TemperatureConfig. TimeParam keeps the slot
        // and reads it on each conversion, so delay times follow later temperature changes.
        TemperatureConfig table = this.source.dataStore.get(TemperatureConfig.class);
        return new TimeParam(table.temperature);
    }

    @Override
    public Parameter2 createStepCurve() {
        return new TextLabel(0.0F, 60.0F, 0.5F, " dB", 0, "Gain", 0.0F);
    }

    @Override
    public final Parameter2 createReleaseCurve() {
        return new TextLabel(0.0F, 20.0F, 0.2F, " dB", 1, "Gain", 0.0F);
    }

    @Override
    public final Parameter2 createTuneCurve() {
        // Pan from -1 to 1 in 0.05 steps through the six-argument TextLabel constructor;
        // selectedIndex is then set to 4.
        ScaledParameter p = new TextLabel(-1.0F, 1.0F, 0.05F, "", "Pan", 0.5F);
        p.selectedIndex = 4;
        return p;
    }

    @Override
    public final Parameter2 createPanCurve() {
        // A separate copy of the "Release" curve.
        return createSpeedCurve();
    }

    @Override
    public final Parameter2 createOffsetCurve() {
        // GainRangeParam, so its step options come from ParamOption.buildFractionSteps.
        return new GainRangeParam(-12.0F, 12.0F, 0.2F, " dB", 1, "Gain", 0.5F);
    }
}
