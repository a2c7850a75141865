/*
 * Builds the controls of a category-based setup panel. The integer in label picks a category.
 * typeForMode supplies that category's type options, and rebuildControls rebinds the mode
 * selector, the band slots in params and the enable switches of the captured dynamics and gate
 * sections. categoryName maps the same integer to a display name. WeightLabelMap shows a value on
 * a 0 to 1 scale as the nearest of several evenly spaced text labels. label, mode and params must
 * be filled before rebuildControls runs, because it reads them without checks.
 */
package blob.eqsetup;

import blob.binding4.DelegatingObserver;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.TextLabel;
import blob.equalizer7.EnableableSource;
import blob.equalizer7.EqualizerBase;
import blob.equalizer7.EqualizerModel;
import blob.model.DataModelNode;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.param4.Parameter2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ParameterSetup extends DataModelNode {
    // Holds the category number that categoryName and rebuildControls switch on;
    // DeferredParamUpdate writes it.
    public SettingsBinding label;
    // Holds the selected type option, one of the numbers 59 to 91 listed in typeForMode. Category
    // 7 compares it with 70.
    public Slot<Integer> mode;
    public int minValue;
    public int maxValue;
    // Band slots by position. configureBand and rebuildControls read positions 0 to 2 and cast
    // each one to a Slot whose parameter is a TextLabel.
    public final ArrayList params = new ArrayList();
    // Set to source.dynamics; its enable switch is bound as comp in every category.
    public final EqualizerBase kitControls;
    public final ProcessorModule source;
    // Set to source.gate; its enable switch is bound as gate only for category 1.
    public final EqualizerBase channelControls;
    public final EqualizerModel bindings;

    // Captures dynamics, gate and eq1 once; later replacements on source are not seen.
    public ParameterSetup(ProcessorModule source) {
        this.source = source;
        EqualizerBase dynamics = source.dynamics;
        this.kitControls = dynamics;
        EqualizerBase gate = source.gate;
        this.channelControls = gate;
        EqualizerModel eq = source.eq1;
        this.bindings = eq;
    }

    // Returns a Type selector for a category, or null for 14 and for any number outside 1 to 14.
    // The third Option arguments run contiguously from 59 for category 1 up to 91 for categories
    // 12 and 13. Categories that share a branch, such as 8, 9 and 10, get identical options.
    public static SteppedSlider typeForMode(int mode) {
        Option[] options;
        Option[] options1;
        Option[] options2;
        if (mode == 14)
        {
            return null;
        }
        else if (mode == 7)
        {
            options2 = new Option[]{new Option("Tilts", 0, 70), new Option("Contour", 1, 71)};
            return new SteppedSlider("Type", options2);
        }
        else if (mode == 6)
        {
            options1 = new Option[]{new Option("Strings", 0, 69)};
            return new SteppedSlider("Type", options1);
        }
        else if ((mode == 8) || (mode == 9) || (mode == 10))
        {
            options = new Option[]{new Option("Clean", 0, 72), new Option("Funk", 1, 73), new Option("Rhythm", 2, 74), new Option("Lead", 3, 75), new Option("Acoustic", 4, 76), new Option("Nylon", 5, 77)};
            return new SteppedSlider("Type", options);
        }
        else if (mode == 11)
        {
            options = new Option[]{new Option("Hi Pitch", 0, 78), new Option("Lo Pitch", 1, 79), new Option("Speech", 2, 80), new Option("Choir", 3, 81), new Option("Lectern", 4, 82), new Option("Lapel", 5, 83), new Option("Broadcast", 6, 84), new Option("Ess", 7, 85)};
            return new SteppedSlider("Type", options);
        }
        else if ((mode == 12) || (mode == 13))
        {
            options = new Option[]{new Option("Clean", 0, 86), new Option("Rock", 1, 87), new Option("Acoustic", 2, 88), new Option("Slap", 3, 89), new Option("Funk", 4, 90), new Option("Jazz", 5, 91)};
            return new SteppedSlider("Type", options);
        }
        else if ((mode == 4) || (mode == 5))
        {
            options = new Option[]{new Option("Woodwind", 0, 67), new Option("Brass", 1, 68)};
            return new SteppedSlider("Type", options);
        }
        else if ((mode == 2) || (mode == 3))
        {
            options = new Option[]{new Option("Piano / Keys", 0, 65), new Option("Synth / Pads", 1, 66)};
            return new SteppedSlider("Type", options);
        }
        else if (mode == 1)
        {
            options = new Option[]{new Option("Kick", 0, 59), new Option("Snare", 1, 60), new Option("Tom", 2, 61), new Option("Overhead", 3, 62), new Option("Acoustic Perc.", 4, 63), new Option("Electric Perc.", 5, 64)};
            return new SteppedSlider("Type", options);
        }

        return null;
    }

    // Names the category held in label. Category 6 and any number outside 1 to 14 give an empty
    // string. A null label value throws when the switch unboxes it.
    public final String categoryName() {
        switch ((Integer) label.get())
        {
            case 1:
            {
                return "Drums / Percussion";
            }
            case 2:
            case 3:
            {
                return "Keys / Synth";
            }
            case 4:
            case 5:
            {
                return "Wind / Brass";
            }
            case 6:
            {
                return "";
            }
            case 7:
            {
                return "Tone Shaper";
            }
            case 8:
            case 9:
            case 10:
            {
                return "Guitar";
            }
            case 11:
            {
                return "Vocal";
            }
            case 12:
            case 13:
            {
                return "Bass";
            }
            case 14:
            {
                return "EasyEQ";
            }
            default:
            {
                return "";
            }
        }
    }

    // Sets the unit text of the slot at params[index] to name and binds that slot under key. The
    // cast throws unless the slot's parameter is a TextLabel.
    public final void configureBand(int index, String key, String name) {
        Slot slot = (Slot) params.get(index);
        ((TextLabel) slot.getParameter()).unit = name;
        bindValue(key, slot);
    }

    // Clears earlier bindings, then binds the controls for the current category. The category
    // decides which of mode, low, mid, high, weight, hpf, gate and comp exist. A category outside
    // 1 to 14 leaves only the first child.
    public final void rebuildControls() {
        // keep only the first child
        List<Node2> children = getChildren();
        // Removes from the end. The loop ends only if removeChild shrinks the list that
        // getChildren returned.
        while (children.size() > 1) {
            removeChild(children.get(children.size() - 1).getKey(), false);
        }

        int intValue = (Integer) this.label.get();
        EnableableSource kit = this.kitControls;
        // Category 14 has no mode selector. It binds three bands with plain names, the first
        // filter's enable switch as hpf, and the dynamics enable as comp.
        if (intValue == 14) {
            configureBand(0, "low", "Low");
            configureBand(1, "mid", "Mid");
            configureBand(2, "high", "High");
            bindValue("hpf", this.source.settingsState.filters[0].getEnabled());
            bindValue("comp", kit.getEnabled());
        } else if (intValue == 12 || intValue == 13) {
            SteppedSlider steps = typeForMode(intValue);
            Slot<Integer> modeSlot = this.mode;
            bindValue("mode", new DelegatingObserver.TaggedDelegate<>(modeSlot, steps)).flags = 0x1d;
            configureBand(0, "low", "Sub");
            configureBand(1, "mid", "Mid");
            configureBand(2, "high", "Detail");
            bindValue("comp", kit.getEnabled());
        } else if (intValue == 11 || intValue == 8 || intValue == 9 || intValue == 10) {
            SteppedSlider steps = typeForMode(intValue);
            Slot<Integer> modeSlot = this.mode;
            bindValue("mode", new DelegatingObserver.TaggedDelegate<>(modeSlot, steps)).flags = 0x1d;
            configureBand(0, "low", "Low");
            configureBand(1, "mid", "Mid");
            configureBand(2, "high", "High");
            bindValue("comp", kit.getEnabled());
        } else if (intValue == 7) {
            SteppedSlider steps = typeForMode(intValue);
            Slot<Integer> modeSlot = this.mode;
            bindValue("mode", new DelegatingObserver.TaggedDelegate<>(modeSlot, steps)).flags = 0x1d;
            // Type option 70, Tilts in typeForMode(7), gets five weight labels. Any other value,
            // such as 71 for Contour, gets three.
            if (this.mode.get() == 70) {
                Slot slot = (Slot) params.get(0);
                ((TextLabel) slot.getParameter()).unit = "Weight";
                Parameter2 parameter = slot.getParameter();
                String[] labels = {"Low+", "Low", "Flat", "High", "High+"};
                WeightLabelMap map = new WeightLabelMap(parameter, labels);
                bindValue("weight", new DelegatingObserver.TaggedDelegate<>(slot, map));
            } else {
                Slot slot = (Slot) params.get(0);
                ((TextLabel) slot.getParameter()).unit = "Weight";
                Parameter2 parameter = slot.getParameter();
                String[] labels = {"-", "0", "+"};
                WeightLabelMap map = new WeightLabelMap(parameter, labels);
                bindValue("weight", new DelegatingObserver.TaggedDelegate<>(slot, map));
            }
            bindValue("comp", kit.getEnabled());
        } else if (intValue == 6 || intValue == 4 || intValue == 5 || intValue == 2 || intValue == 3) {
            SteppedSlider steps = typeForMode(intValue);
            Slot<Integer> modeSlot = this.mode;
            bindValue("mode", new DelegatingObserver.TaggedDelegate<>(modeSlot, steps)).flags = 0x1d;
            Slot slot = (Slot) params.get(0);
            ((TextLabel) slot.getParameter()).unit = "Style";
            Parameter2 parameter = slot.getParameter();
            String[] labels = {"Dark", "Smooth", "Full", "Clear", "Bright"};
            WeightLabelMap map = new WeightLabelMap(parameter, labels);
            bindValue("weight", new DelegatingObserver.TaggedDelegate<>(slot, map));
            bindValue("comp", kit.getEnabled());
        } else if (intValue == 1) {
            SteppedSlider steps = typeForMode(intValue);
            Slot<Integer> modeSlot = this.mode;
            bindValue("mode", new DelegatingObserver.TaggedDelegate<>(modeSlot, steps)).flags = 0x1d;
            Slot slot = (Slot) params.get(0);
            ((TextLabel) slot.getParameter()).unit = "Style";
            Parameter2 parameter = slot.getParameter();
            String[] labels = {"Warm", "Punchy", "Scooped", "Attack", "Click"};
            WeightLabelMap map = new WeightLabelMap(parameter, labels);
            bindValue("weight", new DelegatingObserver.TaggedDelegate<>(slot, map));
            bindValue("gate", this.channelControls.getEnabled());
            bindValue("comp", kit.getEnabled());
        }
    }

    // Text form of a parameter that shows the label nearest the value, with the labels spread
    // evenly from 0 to 1.
    public static final class WeightLabelMap extends DelegatingLabel {
        public final String[] labels;
        /**
         * Spacing between labels is 1/(n-1), for example 0.25 for five labels. With a single label
         * the spacing is float infinity, and that label is always returned.
         */
        public final float step3;

        public WeightLabelMap(Parameter2 parameter, String[] labels) {
            super(parameter);
            this.labels = labels;
            this.step3 = 1.0F / (float) (labels.length - 1);
        }

        @Override
        public final String formatValue(float value) {
            // the first label covers half a step, the others a full step each
            float threshold = 0.0F;
            // Thresholds fall halfway between label positions. With the labels -, 0, + the step is
            // 0.5 and the thresholds are 0.25 and 0.75, so 0.6 shows 0. Values at or past the last
            // threshold, and NaN, fall through to the last label.
            for (int i = 0; i < this.labels.length; ++i) {
                float step = step3;
                if (i == 0) threshold += 0.5F * step;
                else        threshold += step;
                if (value < threshold) {
                    return this.labels[i];
                }
            }
            return this.labels[this.labels.length - 1];
        }
    }
}
