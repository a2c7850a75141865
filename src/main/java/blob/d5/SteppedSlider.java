/*
 * Parameter that snaps a normalized 0..1 position onto a fixed list of options. setOptions derives
 * step and scale from the option count and builds an ActivationResult from the options, which is
 * queried by index with idAt and by id with indexOfId. A position times scale, rounded, gives an
 * option index. denormalize and formatValue map that index through the lookup, while fromLinear
 * and toLinear use each option's order. IdentitySlider keeps that snapping but makes fromLinear
 * and toLinear pass values through unchanged.
 */
package blob.d5;

import blob.param4.ScaledParameter;
import blob.licensing.ActivationResult;

public class SteppedSlider extends ScaledParameter {
    public Option[] options;
    public float scale;
    public ActivationResult optionCurve;

    public static final class IdentitySlider extends SteppedSlider {
        public IdentitySlider(String str, Option[] optionArr) {
            super(str, optionArr);
        }

        @Override // blob.d5.SteppedSlider, blob.param4.ScaledParameter
        public final float fromLinear(float f) {
            return f;
        }

        @Override // blob.d5.SteppedSlider, blob.param4.ScaledParameter
        public final float toLinear(float f) {
            return f;
        }
    }

    // Generic so that varargs of one Option subtype arrive as that type's array: a tap's options are
    // read back as SendPosition[] (SerialHelper.selectStream).
    public <T extends Option> SteppedSlider(String str, T... optionArr) {
        super(0.0f);
        this.unit = str;
        // A null array skips setOptions, leaving options, scale and optionCurve unset until
        // setOptions is called.
        if (optionArr != null) {
            setOptions(optionArr);
        }
    }

    @Override // blob.param4.ScaledParameter
    public float denormalize(float f) {
        // With four options scale is 3, so f = 0.5 gives 1.5, which rounds to index 2.
        int index = Math.round(f * this.scale);
        return this.optionCurve.idAt(index);
    }

    @Override // blob.param4.ScaledParameter
    public float fromLinear(float f) {
        int index = Math.round(f * this.scale);
        // An index outside the options yields 0 instead of throwing.
        return (index < 0 || index >= this.options.length) ? 0.0f : this.options[index].order;
    }

    @Override // blob.param4.ScaledParameter
    public final Option[] getOptions() {
        return this.options;
    }

    @Override // blob.param4.ScaledParameter
    public final String formatNumber(float f) {
        return String.valueOf((int) denormalize(f));
    }

    @Override // blob.param4.ScaledParameter
    public String formatValue(float f) {
        int index = this.optionCurve.indexOfId((int) denormalize(f));
        return (index < 0 || index >= this.options.length) ? "" : this.options[index].getValue();
    }

    @Override // blob.param4.ScaledParameter
    public float normalize(float f) {
        int index = this.optionCurve.indexOfId((int) f);
        // The index is clamped into range before dividing, so an id the lookup reports as negative
        // maps to position 0. With four options, index 2 gives 2/3.
        if (index >= this.options.length) {
            index = this.options.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        return index / this.scale;
    }

    public final void setOptions(Option[] optionArr) {
        // With one option, step becomes infinite and scale 0, and every position then rounds to
        // index 0.
        this.step = 1.0f / (optionArr.length - 1);
        this.options = optionArr;
        this.scale = optionArr.length - 1;
        this.optionCurve = new ActivationResult();
        this.optionCurve.setRecords(optionArr);
    }

    @Override // blob.param4.ScaledParameter
    public float toLinear(float f) {
        // Returns the position of the first option whose order equals f, as i / scale; with no
        // match it returns 0.
        for (int i = 0; i < this.options.length; i++) {
            if (this.options[i].order == f) {
                return i / this.scale;
            }
        }
        return 0.0f;
    }
}
