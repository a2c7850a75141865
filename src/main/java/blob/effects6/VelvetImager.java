/*
 * Describes the Velvet Imager spatial effect. It has width, stereo and gain controls on send slots
 * 0 to 2, a mode choice on slot 3 and a Deep toggle on slot 4. It also supplies the label for its
 * own mode choice through HasLabel.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.bindings3.FieldFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectType;
import blob.param4.Parameter2;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param.curve.TextLabel;

public final class VelvetImager extends FxBase implements HasLabel {
    public VelvetImager(EffectModule module) {
        super(module);
    }

    public EffectType getCategory() { return EffectType.SPATIAL; }
    public String getName() { return "Velvet Imager"; }
    public String getSubtitle() { return "wing_fx_v-img_sm"; }

    @Override
    public void reset() {
        EffectModule module = this.module;
        addControl("w", new FloatValueBinding(((FxProcessor) module).sends[0], new TextLabel(-1, 1, 0.01f, "", 2, "Width", 0.5f)));
        addControl("stereo", new FloatValueBinding(((FxProcessor) module).sends[1], new TextLabel(0, 100, 1, " %", 0, "Stereo", 0)));
        addControl("gain", new FloatValueBinding(((FxProcessor) module).sends[2], new TextLabel(-6, 6, 0.25f, " dB", 2, "Gain", 0.5f)));
        // The choice gets this as its label source, so getLabel supplies the Mode control. The two
        // strings are listed in the same order as the option values 0 and 1.
        bindTyped(ParamKeys.MODE, new FieldFactory.CaseInsensitiveChoice(((FxProcessor) module).sends[3], new String[] { "K-STEREO", "VELVET" }, this));
        addControl("deep", ((FxProcessor) module).sends[4].createToggle(1, "Deep"));
    }

    @Override
    public Parameter2 getLabel() {
        return new SteppedSlider("Mode", new Option[] { new Option("K-Stereo", 0, 0), new Option("Velvet", 1, 1) });
    }
}
