/*
 * Builds the parameter curves for a mixer session. The constructor creates the mix curve and fills
 * the inherited curveMap with named sliders and ranges; each create method then supplies one curve
 * slot of ParamCurveSet. Gain delegates to rate, sustain to attack and pan to speed, so each pair
 * shares a definition but gets separate instances. The time, offset and hold slots return null.
 * The meter curve is the only one that reads session state, rebuilding its options from the
 * model's routing signal list on every call.
 */
package blob.param;

import blob.param4.Parameter2;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixer15.SendPosition;
import blob.mixer6.MixerModel;
import blob.mixer6.SignalList;
import blob.param.curve.FormattedLabel;
import blob.param.curve.ParamCurveSet;
import blob.param.curve.TextLabel;
import blob.choices.Choices;
import blob.scales.LevelScale;
import blob.session12.MixerSessionBase;

import java.util.ArrayList;

public final class ParamTable extends ParamCurveSet {

    /**
     * Mix level from 0 to 125 percent in whole steps, starting at 100. It is kept as a field
     * rather than in curveMap.
     */
    public final ScaledParam mix;

    public ParamTable(MixerSessionBase base) {
        super(base);
        ScaledParam mix = new ScaledParam(0.0F, 125.0F, 1.0F, " %", 0, "Mix", 0.0F, 0);
        // current holds a normalized position, so the starting value is normalized from 100 rather
        // than stored directly.
        mix.current = mix.normalize(100.0f);
        this.mix = mix;

        PanWidthParam width = new PanWidthParam(-150.0f, 150.0f, 5.0f, 1);
        // Width starts at 100 in a -150 to 150 range. Mode 1 shows it as whole numbers with " %".
        width.current = width.normalize(100.0f);
        curveMap.put("wid", width);
        curveMap.put("PhcF", new FormattedLabel(50.0f, 20000.0f, 800.0f, " Hz", 0, "Highcut", 1.0f));
        curveMap.put("pLc", new SteppedSlider("Type", new Option[]{Choices.option(7, 0), Choices.option(8, 1), Choices.option(9, 2), Choices.option(10, 3)}));
        curveMap.put("pHc", new SteppedSlider("Type", new Option[]{Choices.option(11, 0), Choices.option(12, 1)}));
        curveMap.put("xof", new SteppedSlider("Type", new Option[]{Choices.option(16, 0), Choices.option(2, 1), Choices.option(3, 2), Choices.option(52, 3), Choices.option(53, 4), Choices.option(0, 5)}));
        curveMap.put("xog", new TextLabel(-30.0f, 30.0f, 0.1f, " dB", 1, "Depth", 0.5f));
        curveMap.put("xoq", new TextLabel(-30.0f, 30.0f, 0.1f, " dB", 1, "Depth", 0.5f));
        curveMap.put("srcRmt", new SteppedSlider("Remote", new Option[]{new Option("Off", 0, 0), new Option("AES50 A", 1, 1), new Option("AES50 B", 2, 2), new Option("AES50 C", 3, 3)}));
        curveMap.put("bal", new TextLabel(-6.0f, 6.0f, 0.1f, "", 1, "Balance", 0.5f));
        // The two tap sliders use the same two fromIndex first arguments with their second
        // arguments swapped, so the value order differs between them.
        curveMap.put("usrTap", new SteppedSlider("Tap", new SendPosition[]{SendPosition.fromIndex(4, 0), SendPosition.fromIndex(5, 1)}));
        curveMap.put("busToBusTap", new SteppedSlider("Tap", new SendPosition[]{SendPosition.fromIndex(4, 1), SendPosition.fromIndex(5, 0)}));
        curveMap.put("usrLrMode", new SteppedSlider("LR Mode", new Option[]{new Option("L", 0, 0), new Option("R", 1, 1), new Option("L+R", 2, 2)}));
        curveMap.put("accent", new TextLabel(0.0f, 100.0f, 5.0f, " %", 0, "Accent", 1.0f));
        curveMap.put("scMixTap", new SteppedSlider("Tap", new Option[]{new Option("In", 0, 0), new Option("Dynamics", 1, 1), new Option("Pre Fader", 2, 2), new Option("Post Fader", 3, 3), new Option("Post Eq", 4, 4), new Option("Post Ins 2", 5, 5)}));
        curveMap.put("scChTap", new SteppedSlider("Tap", new Option[]{new Option("In", 0, 0), new Option("Filter", 1, 1), new Option("Tap 3", 2, 2), new Option("Tap 4", 3, 3), new Option("Tap 5", 4, 4), new Option("Pre fader", 5, 5), new Option("Post fader", 6, 6), new Option("Output", 7, 7)}));
        curveMap.put("aw", new TextLabel(-12.0f, 12.0f, 0.1f, "", 1, "Weight", 0.5f));
        curveMap.put("am", new SteppedSlider("Mode", new Option[]{new Option("FX", 0, 0), new Option("X", 1, 1), new Option("Y", 2, 2)}));
        curveMap.put("dh", new FormattedLabel(1.0f, 4000.0f, 100.0f, " ms", 0, "Hold", 0.5f));
    }

    @Override
    public final Parameter2 createOutputCurve() {
        return new FreqParam();
    }

    @Override
    public final Parameter2 createInputCurve() {
        return new GainRangeParam();
    }

    @Override
    public final Parameter2 createMixCurve() {
        return new QParam();
    }

    @Override
    public final Parameter2 createFeedbackCurve() {
        return new TextLabel(-18.0f, 18.0f, 0.1f, " dB", 1, "Trim", 0.5f);
    }

    @Override
    public final Parameter2 createDecayCurve() {
        return new LevelScale.LevelScaleLinear();
    }

    @Override
    public final Parameter2 createTimeCurve() {
        return null;
    }

    @Override
    public final Parameter2 createGainCurve() {
        // Returns a fresh curve from createRateCurve rather than a shared instance.
        return createRateCurve();
    }

    @Override
    public final Parameter2 createReleaseCurve() {
        // Ranges from -6 to 12 dB and starts at 0 dB, set through normalize so current stays a
        // normalized position.
        TextLabel label = new TextLabel(-6.0f, 12.0f, 0.5f, " dB", 1, "Gain", 0.0f);
        label.current = label.normalize(0.0f);
        return label;
    }

    @Override
    public final Parameter2 createSustainCurve() {
        return createAttackCurve();
    }

    @Override
    public final Parameter2 createCutoffCurve() {
        return new TextLabel(0.0f, 5.0f, 1.0f, "", 0, "Knee", 0.0f);
    }

    @Override
    public final Parameter2 createResonanceCurve() {
        return new TextLabel(0.0f, 100.0f, 1.0f, " %", 0, "Mix", 1.0f);
    }

    @Override
    public final Parameter2 createLevelCurve() {
        // Labels and values are parallel arrays of 17 entries, and the label at index k names
        // values[k]; for example, index 5 is "2:1" with 2.0.
        String[] labels = new String[]{"1.1:1", "1.2:1", "1.3:1", "1.5:1", "1.7:1", "2:1", "2.5:1", "3:1", "3.5:1", "4:1", "5:1", "6:1", "8:1", "10:1", "20:1", "50:1", "100:1"};
        float[] values = new float[]{1.1f, 1.2f, 1.3f, 1.5f, 1.7f, 2.0f, 2.5f, 3.0f, 3.5f, 4.0f, 5.0f, 6.0f, 8.0f, 10.0f, 20.0f, 50.0f, 100.0f};
        return new ModeCurve(labels, values, 0);
    }

    @Override
    public final Parameter2 createPanCurve() {
        return createSpeedCurve();
    }

    @Override
    public final Parameter2 createDepthCurve() {
        return new TextLabel(-60.0f, 0.0f, 0.5f, " dB", 1, "Thr", 1.0f);
    }

    @Override
    public final Parameter2 createRateCurve() {
        return new TextLabel(0.0f, 120.0f, 1.0f, " ms", 0, "Attack", 0.5f);
    }

    @Override
    public final Parameter2 createAttackCurve() {
        return new FormattedLabel(1.0f, 1000.0f, 500.0f, " ms", 0, "Hold", 0.5f);
    }

    @Override
    public final Parameter2 createRatioCurve() {
        // A mode 0 GainParam, so the top of the 3 to 60 range shows as an infinity sign.
        return new GainParam(3.0f, 60.0f, 1.0f, " dB", 0, "Depth", 0.5f);
    }

    @Override
    public final Parameter2 createSpeedCurve() {
        return new FormattedLabel(4.0f, 4000.0f, 100.0f, " ms", 0, "Release", 0.5f);
    }

    @Override
    public final Parameter2 createThresholdCurve() {
        return new TextLabel(-80.0f, 0.0f, 0.5f, " dB", "Thr", 1.0f);
    }

    @Override
    public final Parameter2 createOffsetCurve() {
        return null;
    }

    @Override
    public final Parameter2 createStepCurve() {
        return new TextLabel(-2.5f, 45.0f, 2.5f, " dB", 1, "Gain", 0.0f);
    }

    @Override
    public final Parameter2 createMeterCurve() {
        MixerModel model = source.model;

        ArrayList<Option> list = new ArrayList<Option>();

        // i counts across every entry of every signal list, so options are numbered by position in
        // the flattened list. For example, lists of 3 and 2 strings give indices 0 to 4.
        int i = 0;
        for (SignalList.SignalListEntry signalListEntry : model.routing.items) {
            for (String type : signalListEntry.entries) {
                // the numeric id follows an 8-character prefix
                int id = 0;
                try {
                    // Null or shorter strings keep id 0. A string of exactly 8 characters leaves
                    // an empty suffix that fails to parse and also keeps 0, as does any
                    // non-numeric suffix.
                    if (type != null && type.length() >= 8) {
                        id = Integer.parseInt(type.substring(8));
                    }
                } catch (NumberFormatException unused) {
                }
                // The whole string, prefix included, is passed as the option's first argument, in
                // the same position as the label strings elsewhere in this class.
                Option option = new Option(type, i, id);
                list.add(option);
                i++;
            }
        }
        return new IconParam("Icon", list.toArray(new Option[0]));
    }

    @Override
    public final Parameter2 createHoldCurve() {
        return null;
    }

    @Override
    public final Parameter2 createWidthCurve() {
        return new FormattedLabel(20.0f, 2000.0f, 640.0f, " Hz", 0, "Lowcut", 0.0f);
    }

    @Override
    public final Parameter2 createDelayCurve() {
        // Millisecond delay from 0 to 100 in 0.001 steps. MsTime scales input by 0.343 before
        // mapping it onto its range.
        return new MsDelayParam(0.0f, 100.0f, 0.001f, 0);
    }

    @Override
    public final Parameter2 createTuneCurve() {
        PanWidthParam panWidthParam = new PanWidthParam(-100.0f, 100.0f, 1.0f, 0);
        // current is set to the normalized value 0.5 directly, not through normalize, and
        // selectedIndex to 4.
        panWidthParam.current = 0.5f;
        panWidthParam.selectedIndex = 4;
        return panWidthParam;
    }
}
