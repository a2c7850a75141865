/*
 * Builds the name-keyed table of parameter curves and supplies the curve factories and gain hooks
 * the base set and GainCalculator ask for. The constructor casts the session's model to a
 * MixerLayout once. It then fills curveMap with sliders, stepped ranges, lookup tables and
 * segmented label curves. The "geqSrc" list and the compressor and EQ model lists are derived from
 * the layout's buses and descriptors. The nested RatioCurveParam and RangeParam map normalized
 * positions through piecewise polynomial and linear pieces and invert them by bisection where no
 * closed form is used. Five factories return null; the others build a new object on each call.
 */
package blob.mackie;

import blob.an.GainRangeParam;
import blob.remote2.CallbackDispatcher;
import blob.remote2.TaggedCallback;
import blob.format.SerialHelper;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.layout5.BusDescriptor;
import blob.layout5.MixerLayout;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;
import blob.levels.PanParam;
import blob.numeric.NumericSearch;
import blob.mixer15.SendPosition;
import blob.choices.Choices;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.PassthroughTableCurve;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.StepLabelCurve;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.curve.CubicCurve;
import blob.curve.QuarticCurve;
import blob.channelstrip3.EqBandController;
import blob.mastersession.MasterSectionSession;

import java.util.ArrayList;
import java.util.List;

public final class ChannelParams extends ParamCurveSet implements GainCalculator {

    public final MixerLayout mixerLayout;

    public ChannelParams(final MasterSectionSession session) {
        super(session);

        // The cast is kept in a final field because createCompModel and createEqModel read its
        // items later in this constructor. A model that isn't a MixerLayout makes the cast throw
        // ClassCastException before this constructor adds any entry.
        mixerLayout = (MixerLayout) session.model;

        // selectedIndex is set to 8 before the object goes into the map, so the stored entry
        // already carries that index.
        final ScaledParameter stPan = new GainRangeParam(0, 1f, 0.01f, "", 1, "Width", 1f);
        stPan.selectedIndex = 8;
        curveMap.put("stPan", stPan);
        curveMap.put("soloLvl", new MeterCurve());
        // As createCompModel shows, an Option's first number carries a descriptor index and its
        // second a running position; here both simply run 0 to 2.
        curveMap.put("mixMode", new SteppedSlider("Mix Mode", new Option[]{
                new Option("Mix", 0, 0),
                new Option("Group", 1, 1),
                new Option("Matrix", 2, 2)
        }));

        // filterTypeOption is called with first arguments 0, 4, 5, 3 and second arguments 3, 1, 2,
        // 0. peqBandL below gets the same list in its own array.
        curveMap.put("peqBandF", new SteppedSlider("Type", new Option[]{
                Choices.filterTypeOption(0, 3),
                Choices.filterTypeOption(4, 1),
                Choices.filterTypeOption(5, 2),
                Choices.filterTypeOption(3, 0)
        }));

        curveMap.put("peqBandL", new SteppedSlider("Type", new Option[]{
                Choices.filterTypeOption(0, 3),
                Choices.filterTypeOption(4, 1),
                Choices.filterTypeOption(5, 2),
                Choices.filterTypeOption(3, 0),
        }));

        final List<Option> geqSrcList = new ArrayList<>();
        // Entry 0 has no bus. Entries 1 and 2 both point at stMainBus with sub-index 0, so only
        // the label and index tell them apart.
        geqSrcList.add(new EqBandController.BandKey("None", 0, null, 0));
        geqSrcList.add(new EqBandController.BandKey("Main L", 1, ((MixerLayout)session.model).stMainBus, 0));
        geqSrcList.add(new EqBandController.BandKey("Main R", 2, ((MixerLayout) session.model).stMainBus, 0));

        // idx continues from 3, so each added bus takes the next free index. With one main bus,
        // two mix buses and no group buses the list reads None 0, Main L 1, Main R 2, Main M 3,
        // Mix 1 4, Mix 2 5; with no main bus, Mix 1 would take 3.
        int idx = 3;
        if (((MixerLayout) session.model).mainBus.count > 0) {
            geqSrcList.add(new EqBandController.BandKey("Main M", idx++, ((MixerLayout) session.model).mainBus, 0));
        }
        // Labels count from 1 while the bus sub-index i starts at 0; the group loop follows the
        // same rule.
        for (int i = 0; i < ((MixerLayout) session.model).mixBus.count; i++) {
            geqSrcList.add(new EqBandController.BandKey("Mix " + (i + 1), idx++, ((MixerLayout) session.model).mixBus, i));
        }
        for (int i = 0; i < ((MixerLayout) session.model).groupBus.count; i++) {
            geqSrcList.add(new EqBandController.BandKey("Group " + (i + 1), idx++, ((MixerLayout) session.model).groupBus, i));
        }
        Option[] geqSrc = geqSrcList.toArray(new Option[0]);
        curveMap.put("geqSrc", new SteppedSlider("Source", geqSrc));
        // This object, which implements GainCalculator, becomes defaultEnvelope; every map entry
        // below is added after this assignment.
        defaultEnvelope = this;

        curveMap.put("gSTap", new SteppedSlider("Tap", new SendPosition[]{
                SendPosition.fromIndex(0, 0),
                SendPosition.fromIndex(4, 1),
                SendPosition.fromIndex(5, 2)
        }));

        // The range starts at 40, so SideChainFreqParam shows the lowest position as Off rather
        // than as a frequency.
        curveMap.put("scFreq", new SideChainFreqParam(40, 16000, 300, " Hz", 0, "Freq"));
        curveMap.put("limitThr", new SteppedCurve(-28, 0, 0.1f, " dB", 1, "Thr"));
        // Must come after the mixerLayout assignment: without the "ap" setting, createCompModel
        // walks mixerLayout.items, and the field is still null before that assignment.
        curveMap.put("compModel", createCompModel());
        curveMap.put("peakReduc", new SteppedCurve(0, 100, 0.5f, "", 1, "Peak Reduction"));
        curveMap.put("tubeGain", new SteppedCurve(0, 100, 0.5f, "", 1, "Gain"));
        curveMap.put("fetCompGainIn", new SteppedCurve(-56, 0, 0.5f, " dB", 1, "Input"));
        curveMap.put("fetCompGainOut", new SteppedCurve(-56, 0, 0.5f, " dB", 1, "Output"));
        curveMap.put("fetCompRatio", new SteppedSlider("Ratio", new Option[]{
                new Option("4:1", 0, 0),
                new Option("8:1", 1, 1),
                new Option("12:1", 2, 2),
                new Option("20:1", 3, 3),
                new Option("All", 4, 4)
        }));
        curveMap.put("britCompThr", new SteppedCurve(-20, 20, 0.5f, " dB", 1, "Thr"));
        curveMap.put("britCompMakeup", new SteppedCurve(0, 15, 0.5f, " dB", 1, "Makeup"));
        curveMap.put("britCompRatio", new PassthroughTableCurve(new float[]{2, 4, 10}, "", 1, "Ratio", 0.5f));
        curveMap.put("britCompAtt", new PassthroughTableCurve(new float[]{0.1f, 0.3f, 1, 3, 10, 30}, " ms", 1, "Attack", 0.5f));
        curveMap.put("britCompRel", new AutoReleaseParam(new float[]{0.1f, 0.3f, 0.6f, 1.2f, 10}, " s", 1, "Release", 0.5f));
        // The table repeats 1500 three times; AutoRecoveryParam replaces the label at exact
        // arguments 0.8 and 1 with Auto 1 and Auto 2.
        curveMap.put("clCompRec", new AutoRecoveryParam(new float[]{100, 400, 800, 1500, 1500, 1500}, " ms", 1, "Recovery", 0.5f));
        // RatioParam appends ':1' to the formatted table value, so the entry 3 is shown as a 3
        // followed by ':1'.
        curveMap.put("clCompRatio", new RatioParam(new float[]{1.5f, 2, 3, 4, 6}, "", 1, "Ratio", 0.5f));
        curveMap.put("clCompGain", new SteppedCurve(0, 20, 0.5f, " dB", 1, "Gain"));
        curveMap.put("clCompThr", new SteppedCurve(-20, 10, 0.5f, " dB", 1, "Thr"));
        curveMap.put("160CompGain", new SteppedCurve(-20, 20, 0.5f, " dB", 1, "Gain"));
        curveMap.put("160CompComp", new UnitCurve(1, 32, 50, "", 0, "Compression"));
        curveMap.put("160CompThr", new SteppedCurve(0, 100, 1, "", 0, "Thr"));
        curveMap.put("everCompAtt", new SteppedSlider("Attack", new Option[]{
                new Option("Fast", 0, 0),
                new Option("Med", 1, 1),
                new Option("Slow", 2, 2)
        }));
        curveMap.put("everCompRel", new SteppedSlider("Release", new Option[]{
                new Option("Fast", 0, 0),
                new Option("Med", 1, 1),
                new Option("Slow", 2, 2)
        }));
        curveMap.put("everCompGr", new SteppedCurve(0, 10, 0.1f, "", 1, "Reduction"));
        curveMap.put("everCompGain", new SteppedCurve(0, 10, 0.1f, "", 1, "Gain"));
        curveMap.put("fcCompGain", new SteppedCurve(-20, 0, 0.1f, "", 0, "In Gain"));
        curveMap.put("fcCompTc", new SteppedCurve(0, 6, 1, "", 0, "Time"));
        curveMap.put("fcCompThr", new SteppedCurve(0, 10, 0.1f, "", 1, "Thr"));
        curveMap.put("tbCompGain", new SteppedCurve(0, 10, 0.1f, "", 0, "Gain"));
        curveMap.put("tbCompThr", new SteppedCurve(0, 10, 0.1f, "", 0, "Thr"));
        curveMap.put("tbCompAtt", new SteppedCurve(0, 10, 0.1f, "", 0, "Attack"));
        curveMap.put("tbCompRel", new SteppedCurve(0, 10, 0.1f, "", 0, "Release"));
        curveMap.put("tbCompRatio", new SteppedCurve(2, 10, 0.1f, "", 0, "Ratio"));
        curveMap.put("tbCompMode", new SteppedSlider("Time mode", new Option[]{
                new Option("Fixed", 0, 0),
                new Option("Fix/Man", 1, 1),
                new Option("Manual", 2, 2)
        }));
        curveMap.put("rc5CompThr", new SteppedCurve(-20, 15, 0.1f, " dB", 0, "Thr"));
        curveMap.put("rc5CompGain", new SteppedCurve(0, 18, 0.1f, " dB", 0, "Gain"));
        curveMap.put("rc5CompAtt", new SteppedCurve(0, 1, 0.01f, "", 1, "Attack"));
        curveMap.put("rc5CompRel", new SteppedCurve(0, 1, 0.01f, "", 1, "Release"));
        curveMap.put("vt1CompThr", new SteppedCurve(-30, 30, 0.1f, " dB", 0, "Thr"));
        curveMap.put("vt1CompGain", new SteppedCurve(0, 18, 0.1f, " dB", 0, "Gain"));
        curveMap.put("vt1CompAtt", new SteppedCurve(0, 1, 0.01f, "", 1, "Attack"));
        curveMap.put("vt1CompRel", new SteppedCurve(0, 1, 0.01f, "", 1, "Release"));
        // Four contiguous segments cover 1.00 to 4.00, each starting where the previous one ends,
        // and each has its own third argument.
        curveMap.put("vt1CompRatio", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        new Segment(1.00f, 1.30f, 0.0029850747f),
                        new Segment(1.30f, 1.50f, 1f / 55.0f),
                        new Segment(1.50f, 3.00f, 1f / 70.0f),
                        new Segment(3.00f, 4.00f, 1f / 20.5f),
                }, "", 1, "Ratio"));

        // Like compModel, this needs mixerLayout already set; the EQ list filters descriptors by a
        // different name prefix.
        curveMap.put("peqModel", createEqModel());
        curveMap.put("eqPBoost", new SteppedCurve(0, 10, 0.5f, "", 1, "Boost"));
        curveMap.put("eqPAtt", new SteppedCurve(0, 10, 0.5f, "", 1, "Atten."));
        curveMap.put("eqPBw", new SteppedCurve(0, 10, 0.5f, "", 1, "Bandwidth"));
        curveMap.put("eqPLoFreq", new PassthroughTableCurve(new float[]{20f, 30f, 60f, 100f}, " Hz", 1, "Lo Freq", 0.5f));
        curveMap.put("eqPHiFreq", new PassthroughTableCurve(new float[]{3, 4, 5, 8, 10, 12, 16}, " kHz", 1, "Hi Freq", 0.5f));
        curveMap.put("eqPHiAtt", new PassthroughTableCurve(new float[]{5, 10, 20}, " kHz", 1, "Atten Sel.", 0.5f));
        curveMap.put("eqVGain", new SteppedCurve(-16, 16, 0.5f, " dB", 1, "Gain"));
        curveMap.put("eqVLoFreq", new PassthroughTableCurve(new float[]{35, 60, 110, 220}, " Hz", 1, "Lo Freq", 0.5f));
        curveMap.put("eqVMiFreq", new PassthroughTableCurve(new float[]{360, 700, 1600}, " Hz", 1, "Mid Freq", 0.5f));
        curveMap.put("eqVHiFreq", new PassthroughTableCurve(new float[]{3200, 4800, 7200}, " Hz", 1, "Hi Freq", 0.5f));
        curveMap.put("eqAlGain", new PassthroughTableCurve(new float[]{-12, -9, -6, -4, -2, 0, 2, 4, 6, 9, 12}, " dB", 1, "Gain", 0.5f));
        curveMap.put("eqAlLoFreq", new PassthroughTableCurve(new float[]{50, 100, 200, 300, 400}, " Hz", 1, "Lo Freq", 0.5f));
        curveMap.put("eqAlMiFreq", new PassthroughTableCurve(new float[]{400, 800, 1500, 3000, 5000}, " Hz", 1, "Mid Freq", 0.5f));
        curveMap.put("eqAlHiFreq", new PassthroughTableCurve(new float[]{5000, 7000, 10000, 12500, 15000}, " Hz", 1, "Hi Freq", 0.5f));
        curveMap.put("eqBxGain", new SteppedCurve(-5, 5, 0.5f, " dB", 1, "Gain"));
        curveMap.put("eqBxLoCut", new PassthroughTableCurve(new float[]{0f, 12f, 18f, 24f, 30f, 36f, 43f, 54f}, " Hz", 1, "Lo Cut", 0.5f));
        curveMap.put("eqBxLoFreq", new PassthroughTableCurve(new float[]{74f, 84f, 98f, 116f, 131f, 166f, 230f, 361f}, " Hz", 1, "Lo Shelf", 0.5f));
        curveMap.put("eqBxHiFreq", new PassthroughTableCurve(new float[]{1600, 1800, 2100, 2500, 3400, 4800, 7100, 18000}, " Hz", 1, "Hi Shelf", 0.5f));
        curveMap.put("eqBxHiCut", new PassthroughTableCurve(new float[]{0, 70.0f, 28.0f, 18.0f, 12.6f, 11.1f, 9.0f, 7.5f}, " kHz", 1, "Hi-Cut", 0.5f));
        // The table mixes two scales. DualUnitParam switches unit on whether the denormalized
        // value is under 60, so 300, 200, 100 and 60 are shown in Hz and 0 through 15 in dB.
        curveMap.put("eqSolLoFreq", new DualUnitParam(new float[]{300, 200, 100, 60, 0, 3, 6, 9, 12, 15}, "", 1, "Bass", 0.5f));
        curveMap.put("eqSolMiFreq", new PassthroughTableCurve(new float[]{0.7f, 1.0f, 1.4f, 2.0f, 2.8f, 3.5f, 4.5f, 6}, " kHz", 1, "Mid", 0.5f));
        curveMap.put("eqSolHiGain", new SteppedCurve(-10, 10, 2, " dB", 0, "10 kHz", 0.5f));
        curveMap.put("eqSolLevel", new SteppedCurve(-20, 10, 0.1f, " dB", 1, "Level", 0.6f));
        curveMap.put("eqSolGainBoost", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        new Segment(0, 3, 1f / 15f),
                        new Segment(3, 6, 0.17142858f),
                        new Segment(6, 10, 1f / 4.875f),
                        new Segment(10, 15, 1f / 3.6f)
                }, " dB", 1, "Gain"));
        curveMap.put("eqTubLoFreq", new PassthroughTableCurve(new float[]{0.2f, 0.3f, 0.5f, 0.7f, 1.0f}, " kHz", 1, "Peak", 0.5f));
        curveMap.put("eqTubMiFreq", new PassthroughTableCurve(new float[]{0.2f, 0.3f, 0.5f, 0.7f, 1.0f, 1.5f, 2.0f, 3.0f, 4.0f, 5.0f, 7.0f}, " kHz", 1, "Dip", 0.5f));
        curveMap.put("eqTubHiFreq", new PassthroughTableCurve(new float[]{1.5f, 2.0f, 3.0f, 4.0f, 5.0f}, " kHz", 1, "Peak", 0.5f));
        curveMap.put("eqTubLvl", new SteppedCurve(0, 10, 0.1f, "", 1, "Gain", 0));
        curveMap.put("eqV3Gain", new SteppedCurve(-10, 10, 0.1f, " dB", 1, "Gain", 0.5f));
        curveMap.put("eqV3LoFreq", new PassthroughTableCurve(new float[]{35, 60, 110, 220}, " Hz", 1, "Lo Shelf", 0.5f));
        curveMap.put("eqV3MiFreq", new PassthroughTableCurve(new float[]{0.35f, 0.7f, 1.5f, 3.2f, 4.8f, 7.2f}, " kHz", 1, "Freq", 0.5f));
        curveMap.put("eqV3HiFreq", new PassthroughTableCurve(new float[]{10, 12, 16}, " kHz", 1, "Hi Shelf", 0.5f));
        curveMap.put("eqV3HiCut", new PassthroughTableCurve(new float[]{6, 8, 10, 14, 18, 0}, " kHz", 1, "Hi-Cut", 0.5f));
        // The ofRange segments chain end to start from 20 to 400 Hz. The R500 mid and high curves
        // and the Vt1 curves below follow the same pattern with their own bounds.
        curveMap.put("eqR500LoFreq", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        Segment.ofRange(20, 50, 43),
                        Segment.ofRange(50, 75, 12),
                        Segment.ofRange(75, 150, 12),
                        Segment.ofRange(150, 300, 13),
                        Segment.ofRange(300, 400, 19)
                }, " Hz", 0, "Lo")
        );
        curveMap.put("eqR500MiFreq", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        Segment.ofRange(400, 500, 32),
                        Segment.ofRange(500, 700, 11),
                        Segment.ofRange(700, 1000, 13),
                        Segment.ofRange(1000, 4000, 24),
                        Segment.ofRange(4000, 5000, 19)
                }, " Hz", 0, "Mid")
        );
        curveMap.put("eqR500HiFreq", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        Segment.ofRange(2000, 3000, 31),
                        Segment.ofRange(3000, 4000, 14),
                        Segment.ofRange(4000, 6000, 11),
                        Segment.ofRange(6000, 12000, 11),
                        Segment.ofRange(12000, 20000, 32)
                }, " Hz", 0, "Hi")
        );
        curveMap.put("eqR500Gain", new SteppedCurve(-16, 16, 0.1f, " dB", 1, "Gain", 0.5f));
        curveMap.put("eqVt1LoFreq", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        Segment.ofRange(20, 60, 55),
                        Segment.ofRange(60, 80, 13),
                        Segment.ofRange(80, 200, 12),
                        Segment.ofRange(200, 250, 20)
                }, " Hz", 0, "Lo")
        );
        curveMap.put("eqVt1LoMidFreq", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        Segment.ofRange(160, 200, 33),
                        Segment.ofRange(200, 240, 11),
                        Segment.ofRange(240, 320, 11),
                        Segment.ofRange(320, 500, 12),
                        Segment.ofRange(500, 1200, 11),
                        Segment.ofRange(1200, 2000, 22)
                }, " Hz", 0, "Lo Mid")
        );
        curveMap.put("eqVt1MidFreq", new StepLabelCurve(
                new SegmentedCurve.Segment[] {
                        Segment.ofRange(800, 1000, 33),
                        Segment.ofRange(1000, 1200, 12),
                        Segment.ofRange(1200, 2000, 10),
                        Segment.ofRange(2000, 3000, 11),
                        Segment.ofRange(3000, 5000, 14),
                        Segment.ofRange(5000, 8000, 20)
                }, " Hz", 0, "Mid")
        );
    }

    // With the "ap" setting the fixed model list is used, otherwise the models listed by the layout
    public SteppedSlider createCompModel() {
        // The three fixed entries always come first, each with equal value and position, so the
        // variable part begins at position 3.
        final List<Option> options = new ArrayList<>();
        options.add(new Option("Default", 0, 0));
        options.add(new Option("Tube", 1, 1));
        options.add(new Option("FET", 2, 2));

        // Reads the boolean "ap" setting from the source's context and treats a missing setting as
        // false.
        if (source.context.settings.getBoolean("ap", false)) {
            options.add(new Option("Brit Comp", 3, 3));
            options.add(new Option("Classic Comp", 4, 4));
            options.add(new Option("Comp 160", 5, 5));
            options.add(new Option("Everest C100A", 6, 6));
            options.add(new Option("FC-670", 7, 7));
            // Value and position diverge here: value 9 sits at position 8 and value 8 at position
            // 9, so list order is not value order.
            options.add(new Option("RC 500", 9, 8));
            options.add(new Option("Tube CB", 8, 9));
            options.add(new Option("VT1", 10, 10));
        } else {
            // Positions continue from 3 in the order of mixerLayout.items, and each Option keeps
            // the descriptor's own index as its value. If no descriptor matches the prefix, only
            // the three fixed entries remain.
            int i = 3;
            for (BusDescriptor descriptor : mixerLayout.items) {
                if (!descriptor.name.startsWith("presonus.fatcomp")) continue;
                options.add(new Option(descriptor.shortName, descriptor.index, i++));
            }
        }

        return new SteppedSlider("Model", options.toArray(new Option[0]));
    }

    /**
     * Ratio parameter split into three polynomial pieces over the normalized range: lowCurve below
     * 0.53, midCurve from 0.53 up to 0.842, and highCurve from 0.842 up. denormalize evaluates the
     * piece that holds a position, and normalize goes the other way by bisecting within that
     * piece's interval.
     */
    public static final class RatioCurveParam extends Parameter2 {
        public final CubicCurve lowCurve = new CubicCurve(1.9433527135, 0.75615183769, 0.93434577838, 0.9996182449);
        public final CubicCurve midCurve = new CubicCurve(78.867349808, -136.6650283, 83.772715584, -15.753501915);
        public final QuarticCurve highCurve = new QuarticCurve(53100.265197, -189553.7535, 253869.70306, -151143.91332, 33747.630653);

        public RatioCurveParam() {
            super(0.05f);
        }

        @Override
        public String formatValue(float value) {
            // Delegating to formatNumber means the display is the ratio text with ':1', or Inf:1,
            // and no further unit.
            return formatNumber(value);
        }

        @Override
        public float normalize(float value) {
            // The ratio picks the interval to search: up to 2 in [0, 0.53], up to 5 in [0.53,
            // 0.842], anything larger in [0.842, 1]. A ratio of exactly 2 is searched in the low
            // interval, while denormalize puts position 0.53 itself on midCurve.
            if (value <= 2) {
                final CallbackDispatcher targetFunction = new CallbackDispatcher(22, lowCurve);
                return NumericSearch.solveBisection(value, targetFunction, 0, 0.53f);
            } else if (value <= 5) {
                final CallbackDispatcher targetFunction = new CallbackDispatcher(22, midCurve);
                return NumericSearch.solveBisection(value, targetFunction, 0.53f, 0.842f);
            } else {
                final TaggedCallback dispatcher = new TaggedCallback(28, highCurve);
                return NumericSearch.solveBisection(value, dispatcher, 0.842f, 1);
            }
        }

        @Override
        public String getUnit() {
            return "Ratio";
        }

        @Override
        public float denormalize(float value) {
            // The strict < comparisons put the boundary positions 0.53 and 0.842 on the upper
            // piece.
            if (value < 0.53f) {
                return lowCurve.evaluate(value);
            } else if (value < 0.842f) {
                return midCurve.evaluate(value);
            } else {
                return highCurve.evaluate(value);
            }
        }

        @Override
        public String formatNumber(float value) {
            final float raw = denormalize(value);
            // Any evaluated ratio of 19.8 or more reads Inf:1. Smaller values go through
            // formatFixed with 1 and false and get the ':1' suffix.
            if (raw >= 19.8f) {
                return "Inf:1";
            }
            return SerialHelper.formatFixed(raw, 1, false) + ":1";
        }
    }

    /**
     * Range parameter on a reversed scale: positions are flipped with 1 - x before the piecewise
     * mapping, and the result is negated so the figure shown is not negative. Three linear pieces
     * cover the upper end of the flipped range and a cubic covers the rest. normalize inverts the
     * linear pieces directly and the cubic by bisection.
     */
    public static final class RangeParam extends Parameter2 {

        public final CubicCurve curve = new CubicCurve(17.933102133, -113.81101917, 177.75606368, -83.958920904);

        public RangeParam() {
            super(0.01f);
        }

        @Override
        public String formatValue(float value) {
            return formatNumber(value) + " dB";
        }

        @Override
        public float toLinear(float normalized) {
            // toLinear and fromLinear apply the same flip, so each undoes the other: 0.25 maps to
            // 0.75 and back.
            return 1 - normalized;
        }

        @Override
        public float fromLinear(float linear) {
            return 1 - linear;
        }

        @Override
        public float normalize(float value) {
            // Negating turns a positive range amount into the negative values the pieces use. For
            // example, 2 becomes -2, the first branch gives (-2 + 28.5714) / 28.5714 ≈ 0.93, and
            // the method returns 1 - 0.93 = 0.07.
            value *= -1;
            double inputMapped;
            if (value >= -2) {
                inputMapped = (value + 28.57142857) / 28.5714285714285;
            } else if (value >= -3) {
                inputMapped = (value + 48.47676162) / 49.9750124937529;
            } else if (!(value >= -6)) {
                inputMapped = NumericSearch.solveBisection(value, new CallbackDispatcher(22, curve), 0, 1);
            } else {
                // This covers the remaining case, -6 up to -3. For example, 6 gives -6, then (-6 +
                // 17.6923) / 15.3846 ≈ 0.76, which is returned as 0.24.
                inputMapped = (value + 17.69230769) / 15.38461538461;
            }
            return 1 - (float) inputMapped;
        }

        @Override
        public String getUnit() {
            return "Range";
        }

        @Override
        public float denormalize(float value) {
            double mappedOut;
            // The position is flipped first and then a piece is chosen. For example, normalized
            // 0.07 becomes 0.93, the top branch gives 0.93 × 28.5714 - 28.5714 ≈ -2, and the
            // method returns 2.
            value = 1 - value;
            if (value >= 0.93f) {
                mappedOut = value * 28.5714285714285 - 28.57142857;
            } else if (value >= 0.90999f) {
                mappedOut = value * 49.9750124937529 - 48.47676162;
            } else if (!(value >= 0.76f)) {
                mappedOut = curve.evaluate(value);
            } else {
                mappedOut = value * 15.38461538461 - 17.69230769;
            }
            // Negates the result and clamps it at 0. Normalized 0 flips to 1 and maps to a tiny
            // positive number, so without the clamp it would come out slightly below 0.
            return Math.max((float) mappedOut * -1f, 0);
        }

        @Override
        public String formatNumber(float value) {
            return SerialHelper.formatFixed(denormalize(value), 1, false);
        }
    }

    @Override
    public float bandGainAt(int i, Band band, int x, float f) {
        // Index 0 yields a fixed 1; any other index returns the passed f unchanged, whatever band
        // and x are.
        if (i == 0) {
            return 1;
        }
        return f;
    }

    @Override
    public Parameter2 createColorCurve() {
        return new ColorPalette(source.model.getStripsFor(0));
    }

    @Override
    public Parameter2 createDecayCurve() {
        return new MeterCurve();
    }

    @Override
    public Parameter2 createSustainCurve() {
        // The sustain, time, cutoff, resonance and attack factories here all return null.
        return null;
    }

    @Override
    public Parameter2 createGainCurve() {
        // Returns an AttackParam, so position 0 reads 0.2 and values are shown through
        // formatDelay.
        return new AttackParam(new QuarticCurve(-6.4618824002, 149.81885515, 7.0117685056, -0.58887188229, 0.21372802396), " ms", 1, "Attack");
    }

    @Override
    public Parameter2 createReleaseCurve() {
        return new SteppedCurve(0, 28, 0.1f, " dB", 1, "Gain");
    }

    @Override
    public Parameter2 createTimeCurve() {
        return null;
    }

    @Override
    public Parameter2 createCutoffCurve() {
        return null;
    }

    @Override
    public Parameter2 createResonanceCurve() {
        return null;
    }

    @Override
    public Parameter2 createLevelCurve() {
        return new RatioCurveParam();
    }

    @Override
    public Parameter2 createPanCurve() {
        // Returns a ReleaseParam, which pins position 0 to 2.5 and formats through formatDelay.
        return new ReleaseParam(new QuarticCurve(-119.58825568, 753.74431969, 283.52410383, -21.082687925, 2.9816236793), " ms", 1, "Release");
    }

    @Override
    public Parameter2 createDepthCurve() {
        return new SteppedCurve(-56, 0, 0.1f, " dB", 1, "Thr");
    }

    @Override
    public Parameter2 createRateCurve() {
        // The gate attack curve's function stands in no file: it takes the compressor attack's
        // (createGainCurve), 0.2 to 150 ms.
        return new UnitParameter(new QuarticCurve(-6.4618824002, 149.81885515, 7.0117685056, -0.58887188229, 0.21372802396), " ms", 2, "Attack");
    }

    @Override
    public Parameter2 createAttackCurve() {
        return null;
    }

    @Override
    public Parameter2 createOutputCurve() {
        return new UnitCurve(36, 18000, 300, " Hz", 0, "Freq");
    }

    @Override
    public Parameter2 createInputCurve() {
        return new SteppedCurve(-15, 15, 0.1f, " dB", 1, "Gain", 0.5f);
    }

    @Override
    public Parameter2 createMixCurve() {
        return new UnitParameter(new QuarticCurve(16.110466776, -9.5980608095, 3.9712881749, -0.59372677558, 0.10773134147), "", 1, "Q");
    }

    @Override
    public Parameter2 createSpeedCurve() {
        return new UnitParameter(new CubicCurve(-510.56089679, 2050.4869982, 413.60483029, 41.751551139), " ms", 2, "Release");
    }

    @Override
    public Parameter2 createRatioCurve() {
        return new RangeParam();
    }

    @Override
    public Parameter2 createThresholdCurve() {
        return new SteppedCurve(-84, 0, 0.01f, " dB", 1, "Thr");
    }

    @Override
    public Parameter2 createOffsetCurve() {
        // StepGainParam takes its steps from buildFractionSteps, and current is set to 0.5 before
        // the curve is returned.
        StepGainParam curve = new StepGainParam(-12, 12, 0.1f, " dB", 1, "Gain");
        curve.current = 0.5f;
        return curve;
    }

    @Override
    public Parameter2 createStepCurve() {
        return new SteppedCurve(0, 60, 1, " dB", 0, "Gain");
    }

    @Override
    public Parameter2 createHoldCurve() {
        return new SteppedCurve(0, 85, 0.1f, " ms", 1, "Delay");
    }

    @Override
    public Parameter2 createWidthCurve() {
        return new UnitCurve(24, 1000, 300, " Hz", 0, "Freq");
    }

    @Override
    public Parameter2 createDelayCurve() {
        return new SteppedCurve(0, 170, 0.1f, " ms", 1, "Delay");
    }

    @Override
    public Parameter2 createTuneCurve() {
        return new PanParam(2);
    }

    @Override
    public float gainAt(int x, int type) {
        // gainAt, getFilterType and gainAtIndex return 0 for every input.
        return 0;
    }

    @Override
    public int getFilterType(int type, Band band) {
        return 0;
    }

    @Override
    public float gainAtIndex(int i) {
        return 0;
    }

    @Override
    public Parameter2 getFreqScale() {
        // Uses the five-argument UnitCurve constructor, with the unit last, and builds a new
        // instance on each call.
        return new UnitCurve(20, 20000, 300, 0, " Hz");
    }

    @Override
    public Parameter2 createFeedbackCurve() {
        return new SteppedCurve(-15, 15, 0.1f, " dB", 1, "Trim");
    }

    // With the "ap" setting the fixed model list is used, otherwise the models listed by the layout
    public SteppedSlider createEqModel() {
        final List<Option> options = new ArrayList<>();
        options.add(new Option("PEQ", 0, 0));
        options.add(new Option("Passive", 1, 1));
        options.add(new Option("Vintage", 2, 2));

        if (source.context.settings.getBoolean("ap", false)) {
            options.add(new Option("Alpine EQ-550", 3, 3));
            options.add(new Option("Baxandall EQ", 4, 4));
            // Value 8 sits at position 5 and values 5 to 7 shift to positions 6 to 8, so list
            // order differs from value order here too.
            options.add(new Option("RC 500", 8, 5));
            options.add(new Option("Solar 69", 5, 6));
            options.add(new Option("Tube EQ", 6, 7));
            options.add(new Option("Vintage 3", 7, 8));
            options.add(new Option("VT1 EQ", 9, 9));
        } else {
            int i = 3;
            for (BusDescriptor descriptor : mixerLayout.items) {
                // Only descriptors with the EQ name prefix are kept. They take positions 3 upward
                // in layout order and keep their own index as their value.
                if (!descriptor.name.startsWith("presonus.fateq")) continue;
                options.add(new Option(descriptor.shortName, descriptor.index, i++));
            }
        }

        return new SteppedSlider("Model", options.toArray(new Option[0]));
    }
}
