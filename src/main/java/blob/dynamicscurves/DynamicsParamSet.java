/*
 * Supplies the parameter curves and fixed gain answers for one dynamics section. Each
 * create...Curve override builds a new curve object on every call, mostly TextLabel or
 * PrecisionParam wrappers and the custom ranges of this package, while the slots it does not fill
 * return null. The GainCalculator methods return constants, except bandGainAt, which scales only
 * bands 4 and 5. The label string, not the method name, tells which control a curve drives:
 * createAttackCurve, for example, builds the "Hold" table.
 */
package blob.dynamicscurves;

import blob.mixsession.MixerBase;
import blob.param4.ScaledParameter;
import blob.param.curve.IndexedTableCurve;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.RatioCurve;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.format.PrecisionParam;
import blob.levels.IntegerRange;

public final class DynamicsParamSet extends ParamCurveSet implements blob.equalizer3.GainCalculator {
    @Override
    public final blob.param4.Parameter2 createOutputCurve() {
        // FreqRange keeps offset 4 and scale 120, so fromLinear(0.5) gives round(0.5 * 120 + 4) =
        // 64, and toLinear(64) gives back 0.5.
        return new FreqRange(20.0f, 20000.0f, 4, 120);
    }

    @Override
    public final blob.param4.Parameter2 createInputCurve() {
        return new PrecisionParam(1, new TextLabel(-18.0f, 18.0f, 0.5f, " dB", 1, "Gain", 0.5f));
    }

    @Override
    public final blob.param4.Parameter2 createMixCurve() {
        // OffsetRange with offset -4 and span 44 runs downwards: linear 1 maps to -4 and linear 0
        // maps to 40.
        return new OffsetRange(16.0f, -4, 44);
    }

    @Override
    public final float gainAt(int i, int i2) {
        // Fixed at 0 for every pair of arguments.
        return 0.0f;
    }

    @Override
    public final blob.param4.Parameter2 createFeedbackCurve() {
        return new PrecisionParam(1, new TextLabel(-96.0f, 24.0f, 1.0f, " dB", 0, "Trim", 0.8f));
    }

    @Override
    public final float bandGainAt(int i, blob.equalizer3.Band band, int i2, float f) {
        // Only band indices 4 and 5 are scaled; every other index gets unity gain.
        if (i != 4 && i != 5) {
            return 1.0f;
        }
        // Linear in f: f = 0 gives 0.5, f = 5 gives 1.0 and f = -5 gives 0.0.
        return (f * 0.1f) + 0.5f;
    }

    @Override
    public final blob.param4.Parameter2 createDecayCurve() {
        // The four segments join end to start, so together they cover -141 to 10 without gaps.
        SegmentedCurve.Segment[] segments = {SegmentedCurve.Segment.ofRange(-141.0f, -79.0f, 64), SegmentedCurve.Segment.ofRange(-79.0f, -40.0f, 371), SegmentedCurve.Segment.ofRange(-40.0f, -20.0f, 391), SegmentedCurve.Segment.ofRange(-20.0f, 10.0f, 1173)};
        // ScaleRange converts to linear by a plain division by 1023, not through these segments.
        return new ScaleRange(segments);
    }

    @Override
    public final blob.param4.Parameter2 createTimeCurve() {
        // Returns null, so this set offers no curve in this slot; the gain, sustain, resonance,
        // pan, depth and delay slots do the same.
        return null;
    }

    @Override
    public final blob.param4.Parameter2 createGainCurve() {
        return null;
    }

    @Override
    public final blob.param4.Parameter2 createReleaseCurve() {
        return new PrecisionParam(1, new TextLabel(0.0f, 18.0f, 0.1f, " dB", 1, "Gain", 0.0f));
    }

    @Override
    public final blob.param4.Parameter2 createSustainCurve() {
        return null;
    }

    @Override
    public final float gainAtIndex(int i) {
        return 0.0f;
    }

    @Override
    public final blob.param4.Parameter2 createCutoffCurve() {
        return new TextLabel(0.0f, 5.0f, 1.0f, "", 0, "Knee", 0.0f);
    }

    @Override
    public final blob.param4.Parameter2 createResonanceCurve() {
        return null;
    }

    @Override
    public final blob.param4.Parameter2 createLevelCurve() {
        float[] fs = {1.0f, 1.1f, 1.3f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f, 20.0f, 100.0f};
        // Sixteen ascending ratios from 1 to 100. The same array is passed both to buildOptions
        // and as the curve values, so both come from one list.
        return new RatioCurve(RatioCurve.buildOptions(fs), fs);
    }

    @Override
    public final blob.param4.Parameter2 createPanCurve() {
        return null;
    }

    @Override
    public final blob.param4.Parameter2 createDepthCurve() {
        return null;
    }

    @Override
    public final blob.param4.Parameter2 createRateCurve() {
        return new TextLabel(0.0f, 120.0f, 1.0f, " ms", 0, "Attack", 0.5f);
    }

    @Override
    public final blob.param4.Parameter2 createAttackCurve() {
        // Ascending table of times from 0.02 to 1960, handed to IndexedTableCurve with the unit "
        // ms" and the label "Hold".
        float[] fs = {0.02f, 0.04f, 0.06f, 0.08f, 0.1f, 0.13f, 0.15f, 0.17f, 0.19f, 0.21f, 0.23f, 0.25f, 0.27f, 0.29f, 0.31f, 0.33f, 0.35f, 0.38f, 0.4f, 0.42f, 0.44f, 0.46f, 0.48f, 0.5f, 0.52f, 0.54f, 0.56f, 0.58f, 0.6f, 0.63f, 0.65f, 0.67f, 0.69f, 0.73f, 0.77f, 0.81f, 0.85f, 0.9f, 0.94f, 0.98f, 1.02f, 1.06f, 1.1f, 1.15f, 1.19f, 1.23f, 1.27f, 1.31f, 1.35f, 1.44f, 1.52f, 1.6f, 1.69f, 1.77f, 1.85f, 1.94f, 2.02f, 2.1f, 2.17f, 2.25f, 2.33f, 2.44f, 2.52f, 2.6f, 2.69f, 2.85f, 3.02f, 3.19f, 3.35f, 3.52f, 3.69f, 3.85f, 4.02f, 4.19f, 4.35f, 4.52f, 4.69f, 4.85f, 5.02f, 5.19f, 5.35f, 5.69f, 6.02f, 6.35f, 6.69f, 7.02f, 7.35f, 7.69f, 8.02f, 8.35f, 8.69f, 9.02f, 9.35f, 9.69f, 10.0f, 10.3f, 10.6f, 11.3f, 12.0f, 12.6f, 13.3f, 14.0f, 14.6f, 15.3f, 16.0f, 16.6f, 17.3f, 18.0f, 18.6f, 19.3f, 20.0f, 20.6f, 21.3f, 22.6f, 24.0f, 25.3f, 26.6f, 28.0f, 29.3f, 30.6f, 32.0f, 33.3f, 34.6f, 36.0f, 37.3f, 38.6f, 40.0f, 41.3f, 42.6f, 45.3f, 48.0f, 50.6f, 53.3f, 56.0f, 58.6f, 61.3f, 64.0f, 66.6f, 69.3f, 72.0f, 74.6f, 77.3f, 80.0f, 82.6f, 85.3f, 90.6f, 96.0f, 101.0f, 106.0f, 112.0f, 117.0f, 122.0f, 128.0f, 133.0f, 138.0f, 144.0f, 149.0f, 154.0f, 160.0f, 165.0f, 170.0f, 181.0f, 192.0f, 202.0f, 213.0f, 224.0f, 234.0f, 245.0f, 256.0f, 266.0f, 277.0f, 288.0f, 298.0f, 309.0f, 320.0f, 330.0f, 341.0f, 362.0f, 384.0f, 405.0f, 426.0f, 448.0f, 469.0f, 490.0f, 512.0f, 533.0f, 554.0f, 576.0f, 597.0f, 618.0f, 640.0f, 661.0f, 682.0f, 725.0f, 768.0f, 810.0f, 853.0f, 896.0f, 938.0f, 981.0f, 1020.0f, 1060.0f, 1100.0f, 1150.0f, 1190.0f, 1230.0f, 1280.0f, 1320.0f, 1360.0f, 1450.0f, 1530.0f, 1620.0f, 1700.0f, 1790.0f, 1870.0f, 1960.0f};
        return new IndexedTableCurve(fs, " ms", "Hold");
    }

    @Override
    public final blob.param4.Parameter2 createRatioCurve() {
        // InvertedRange negates both conversions of its TextLabel base; here it is labelled
        // "Range".
        return new InvertedRange(0.0f, 70.0f, 1.0f, " dB", 0, "Range", 0.5f);
    }

    @Override
    public final int getFilterType(int i, blob.equalizer3.Band band) {
        return 0;
    }

    @Override
    public final blob.param4.Parameter2 createSpeedCurve() {
        // Ascending table from 5 to 42300, handed to IndexedTableCurve with " ms" and the label
        // "Release".
        float[] fs = {5.0f, 11.0f, 16.0f, 21.0f, 27.0f, 32.0f, 37.0f, 43.0f, 48.0f, 53.0f, 59.0f, 64.0f, 69.0f, 75.0f, 80.0f, 85.0f, 91.0f, 96.0f, 101.0f, 107.0f, 112.0f, 117.0f, 123.0f, 128.0f, 133.0f, 139.0f, 144.0f, 149.0f, 155.0f, 160.0f, 165.0f, 171.0f, 176.0f, 187.0f, 197.0f, 208.0f, 219.0f, 229.0f, 240.0f, 251.0f, 261.0f, 272.0f, 283.0f, 293.0f, 304.0f, 315.0f, 325.0f, 336.0f, 347.0f, 368.0f, 389.0f, 411.0f, 432.0f, 453.0f, 475.0f, 496.0f, 517.0f, 539.0f, 560.0f, 581.0f, 603.0f, 624.0f, 645.0f, 667.0f, 688.0f, 730.0f, 773.0f, 816.0f, 858.0f, 901.0f, 944.0f, 986.0f, 1030.0f, 1070.0f, 1110.0f, 1160.0f, 1200.0f, 1240.0f, 1290.0f, 1330.0f, 1370.0f, 1460.0f, 1540.0f, 1630.0f, 1710.0f, 1800.0f, 1880.0f, 1970.0f, 2050.0f, 2140.0f, 2220.0f, 2310.0f, 2390.0f, 2480.0f, 2570.0f, 2650.0f, 2740.0f, 2910.0f, 3080.0f, 3250.0f, 3420.0f, 3590.0f, 3760.0f, 3930.0f, 4100.0f, 4270.0f, 4440.0f, 4610.0f, 4780.0f, 4950.0f, 5120.0f, 5300.0f, 5470.0f, 5810.0f, 6150.0f, 6490.0f, 6830.0f, 7170.0f, 7510.0f, 7850.0f, 8200.0f, 8540.0f, 8880.0f, 9220.0f, 9560.0f, 9900.0f, 10200.0f, 10600.0f, 10900.0f, 11600.0f, 12300.0f, 13000.0f, 13700.0f, 14300.0f, 15000.0f, 15700.0f, 16400.0f, 17100.0f, 17800.0f, 18400.0f, 19100.0f, 19800.0f, 20500.0f, 21200.0f, 21800.0f, 23200.0f, 24600.0f, 25900.0f, 27300.0f, 28700.0f, 30000.0f, 31400.0f, 32800.0f, 34100.0f, 35500.0f, 36900.0f, 38200.0f, 39600.0f, 41000.0f, 42300.0f};
        return new IndexedTableCurve(fs, " ms", "Release");
    }

    @Override
    public final blob.param4.Parameter2 createThresholdCurve() {
        return new PrecisionParam(1, new TextLabel(-72.0f, 0.0f, 1.0f, " dB", 0, "Thr", 1.0f));
    }

    @Override
    public final blob.param4.Parameter2 createOffsetCurve() {
        // GainRange overrides buildSteps to take its steps from ParamOption.buildFractionSteps.
        return new GainRange(1, new TextLabel(-15.0f, 15.0f, 0.5f, " dB", 1, "Gain", 0.5f));
    }

    @Override
    public final blob.param4.Parameter2 createStepCurve() {
        // The 72 passed here equals the distance from -6 to 66.
        return new IntegerRange(-6.0f, 66.0f, 0, 72, 1.0f, " dB", 1, "Gain", 0.0f);
    }

    @Override
    public final blob.param4.Parameter2 createHoldCurve() {
        return new PrecisionParam(2, new TextLabel(0.0f, 1000.0f, 0.02f, " ms", 2, "Delay", 0.0f));
    }

    @Override
    public final blob.param4.Parameter2 createWidthCurve() {
        ScaledParameter curve = new FreqRange(20.0f, 600.0f, 4, 59);
        // The unit is set after construction because the FreqRange constructor sets it to "Freq".
        // The 59 also becomes the scale, so fromLinear(1) gives round(59 + 4) = 63.
        curve.unit = "Lowcut";
        return curve;
    }

    @Override
    public final blob.param4.Parameter2 createDelayCurve() {
        return null;
    }

    @Override
    public final blob.param4.Parameter2 createTuneCurve() {
        ScaledParameter curve = new TextLabel(-63.0f, 63.0f, 1.0f, "", 0, "Pan", 0.5f);
        // selectedIndex is assigned on the built object, so it replaces any value the constructor
        // left there.
        curve.selectedIndex = 4;
        return curve;
    }

    public DynamicsParamSet(MixerBase a1) {
        super(a1);
    }
}
