/*
 * Binds a stereo tap delay's raw parameters to named controls: filter and feedback-filter
 * frequencies, scatter, link-tap, global and BPM toggles, left and right times, rhythm choices,
 * feedback and width. Both time controls are switched bindings fed by the global toggle and the
 * module's gain parameter. The right time also depends on the link-tap toggle and takes the left
 * time as its falseSource. Nested classes supply the scales, and TimeParam maps normalized 0..1
 * onto 5..2700 ms.
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.binding4.PropertyFactory;
import blob.param.curve.FractionLabel;
import blob.format.SerialHelper;
import blob.rack3.ParamKeys;
import blob.levels.FrequencyParam;
import blob.levels.IntegerRange;
import blob.levels.OffsetChoiceParam;
import blob.d5.Option;
import blob.fx6.TapDelayBase;
import blob.param4.Parameter2;
import blob.rack.RackBase;
import blob.derived.SwitchedBinding;

public final class DelayPanel<T extends RackBase<?>> extends TapDelayBase<T> {
    /**
     * One rhythm option per entry: option i is labelled from bandIndices[i] and carries choice
     * index i, giving 15 options.
     */
    public static final int[] bandIndices = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    @Override
    public final void reset() {
        var delay = module;
        // Each key is tied to a fixed params2 slot, so changing an index here changes which device
        // parameter a control edits.
        bindValue("lc", new PropertyFactory.FloatValueBinding(delay.params2[5], new LowcutParam("Lowcut")));
        bindValue("hi", new PropertyFactory.FloatValueBinding(delay.params2[6], new HighcutParam("Highcut")));
        bindValue("fbF", new PropertyFactory.FloatValueBinding(delay.params2[7], new FeedbackFreqParam()));
        bindValue("fbS", new PropertyFactory.FloatValueBinding(delay.params2[8], new FeedbackSlopeParam()));
        var slotScatter = delay.params2[2].createToggle(1, "Scatter");
        bindValue("sc", slotScatter);
        var modePingPong = delay.params2[9].createToggle(1, "Link tap");
        bindValue("lt", modePingPong);
        var slotGlobal = delay.params2[10].createToggle(1, "Global");
        // The global toggle is registered under a typed key instead of a string key, and it also
        // feeds both time bindings below.
        bindTyped(ParamKeys.GAIN_TARGET_EXACT, slotGlobal);
        var bindTimeL = new PropertyFactory.FloatValueBinding(delay.params2[0], new TimeParam("L"));
        var timeL = new SwitchedBinding<>(bindTimeL);
        timeL.setSources(slotGlobal, delay.gainParam);
        bindValue("tl", timeL);
        var bindTimeR = new PropertyFactory.FloatValueBinding(delay.params2[1], new TimeParam("R"));
        var timeR = new SwitchedBinding<>(bindTimeR);
        // The right time also reacts to the link-tap toggle and is given the left time binding as
        // its falseSource.
        timeR.switchB = modePingPong;
        timeR.falseSource = timeL;
        timeR.setSources(slotGlobal, delay.gainParam);
        bindValue("tr", timeR);
        var slotBpm = delay.params2[13].createToggle(1, "BPM");
        bindValue("bpm", slotBpm);
        var rhythms = new Option[bandIndices.length];
        for (int i = 0; i < rhythms.length; i++) {
            rhythms[i] = new FractionLabel(bandIndices[i], i);
        }
        // Both rhythm controls share one options array and start at choice 0.
        bindValue("rL", new PropertyFactory.IntValueBinding(delay.params2[11], new OffsetChoiceParam("Rhythm L", rhythms, 0)));
        bindValue("rR", new PropertyFactory.IntValueBinding(delay.params2[12], new OffsetChoiceParam("Rhythm R", rhythms, 0)));
        var slotFeedback = delay.params2[3].createGainParam("Feedback");
        bindValue("fbk", slotFeedback);
        var slotWidth = delay.params2[4].createGainParam("Width");
        bindValue("w", slotWidth);
    }

    public DelayPanel(EffectModule module) {
        super(module);
    }

    public static final class FeedbackSlopeParam extends IntegerRange {
        public FeedbackSlopeParam() {
            super(1.0f, 10.0f, 0.1f, "", 0, "FB Slope", 0.5f);
        }
    }

    /**
     * The label is fixed here, while LowcutParam and HighcutParam take theirs from the constructor
     * argument.
     */
    public static final class FeedbackFreqParam extends FrequencyParam {
        public FeedbackFreqParam() {
            super(1000.0f, 20000.0f);
        }

        @Override
        public final String getLabel() {
            return "FB Freq";
        }
    }

    public static final class LowcutParam extends FrequencyParam {
        public final String label;

        public LowcutParam(String label) {
            super(20.0f, 8000.0f);
            this.label = label;
        }

        @Override
        public final String getLabel() {
            return label;
        }
    }

    public static final class HighcutParam extends FrequencyParam {
        public final String label;

        public HighcutParam(String label) {
            super(400.0f, 20000.0f);
            this.label = label;
        }

        @Override
        public final String getLabel() {
            return label;
        }
    }

    public static final class TimeParam extends Parameter2 {
        public final String label;

        public TimeParam(String label) {
            super(0.0003710575f);
            this.label = label;
        }

        @Override
        public final float denormalize(float value) {
            // Maps normalized 0..1 onto 5..2700 ms, e.g. 0.5 gives 0.5 * 2695 + 5 = 1352.5;
            // normalize below is its exact inverse.
            return value * 2695 + 5;
        }

        @Override
        public final int getOptionIndex() {
            return 3;
        }

        @Override
        public final float toLinear(float value) {
            // Linear conversion uses the same affine scale, so toLinear and fromLinear delegate to
            // normalize and denormalize.
            return normalize(value);
        }

        @Override
        public final float fromLinear(float value) {
            return denormalize(value);
        }

        @Override
        public final float normalize(float value) {
            return (value - 5) / 2695;
        }

        @Override
        public final String formatValue(float value) {
            return formatNumber(value).concat(" ms");
        }

        @Override
        public final String getUnit() {
            // Returns "Time " plus the label, e.g. "Time L".
            return "Time ".concat(label);
        }

        @Override
        public final String formatNumber(float value) {
            // Denormalizes first, so callers pass a normalized value; 0.5 is formatted from 1352.5
            // with no decimal places, and formatValue then appends " ms".
            return SerialHelper.formatFixed(denormalize(value), 0, false);
        }
    }
}
