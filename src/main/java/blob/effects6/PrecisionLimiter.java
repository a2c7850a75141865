/*
 * Defines a limiter whose seven controls sit on consecutive send slots starting at slotIndex, so
 * one class can live at different offsets in the send array. Reset first gives processor
 * parameters 0 and 1 an InputScale mapper, then binds input, output, squeeze, knee, auto gain,
 * attack and release in slot order. Input, output, knee and attack go through
 * ModuleFactory.wrapPair with the same field passed twice. Release uses a plain FloatValueBinding,
 * and those five are all bound under typed keys. Squeeze and auto gain use string keys.
 */
package blob.effects6;

import blob.send.ChannelSend;
import blob.binding.EffectType;
import blob.model.TypedKey;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.bindings3.FieldFactory;
import blob.dynamics2.ParamKeys;
import blob.param.curve.FloatMapper;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.routing.ModuleFactory;
import blob.binding4.PropertyFactory;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class PrecisionLimiter extends FxBase {
    private static final String NAME = "Precision Limiter";
    private static final EffectType CATEGORY = EffectType.DYNAMICS;
    private static final String SUBTITLE = "wing_fx_limiter_sm";

    /**
     * Offset of the first of seven send slots. slotIndex + 6 must be a valid index into fx.sends,
     * otherwise reset throws ArrayIndexOutOfBoundsException.
     */
    public final int slotIndex;
    /**
     * Processor parameters 0 and 1, reassigned on every reset. Both receive the same InputScale
     * instance as their mapper.
     */
    public ChannelSend primaryControl;
    public ChannelSend secondaryControl;

    /** Maps a value to a tenth of its negation. */
    public static final class InputScale implements FloatMapper {
        /**
         * Worked values: 10 maps to -1, -25 maps to 2.5, and 0 maps to -0.0.
         */
        @Override
        public final float mapValue(float value) {
            return value / -10.0f;
        }
    }

    public PrecisionLimiter(FxProcessor factory, int slotIndex) {
        super(factory);
        this.slotIndex = slotIndex;
    }

    @Override
    public void reset() {
        FxProcessor fx = (FxProcessor) super.module;
        primaryControl = fx.getParam(0);
        secondaryControl = fx.getParam(1);
        // The mapper keeps no state, so one instance is shared by both parameters.
        InputScale transform = new InputScale();
        primaryControl.mapper = transform;
        secondaryControl.mapper = transform;
        FieldFactory[] fields2 = fx.sends;
        // This local copy shadows the field, and the offsets below are added to it.
        int slotIndex = this.slotIndex;
        FieldFactory field = fields2[slotIndex];
        // Input spans 0 to 18 dB in 0.25 dB steps, shown with one decimal.
        TextLabel modelCtrl = new TextLabel(0.0f, 18.0f, 0.25f, " dB", 1, "Input", 0.0f);
        PropertyFactory.FloatValueBinding inputBinding = ModuleFactory.wrapPair(field, field, modelCtrl);
        ParamKeys.CompressorKeys inputKeys = null;
        TypedKey key = inputKeys.IN_GAIN;
        bindTyped(key, inputBinding);
        FieldFactory linked = fields2[slotIndex + 1];
        // Output mirrors input as a cut: -18 to 0 dB in the same 0.25 dB steps.
        TextLabel range = new TextLabel(-18.0f, 0.0f, 0.25f, " dB", 1, "Output", 0.0f);
        PropertyFactory.FloatValueBinding binding1 = ModuleFactory.wrapPair(linked, linked, range);
        bindTyped(ParamKeys.GAIN, binding1);
        FieldFactory linked2 = fields2[slotIndex + 2];
        // Squeeze spans 0 to 100 in whole steps. It is the only float control here bound under a
        // string key.
        TextLabel squeezeLabel = new TextLabel(0.0f, 100.0f, 1.0f, "", 0, "Squeeze", 0.0f);
        PropertyFactory.FloatValueBinding squeezeBinding = new FloatValueBinding(linked2, squeezeLabel);
        bindValue("squeeze", squeezeBinding);
        FieldFactory kneeField = fields2[slotIndex + 3];
        // Knee spans 0 to 10 in whole steps, with no unit text.
        TextLabel modelCtrl3 = new TextLabel(0.0f, 10.0f, 1.0f, "", 0, "Knee", 0.0f);
        PropertyFactory.FloatValueBinding binding3 = ModuleFactory.wrapPair(kneeField, kneeField, modelCtrl3);
        ParamKeys.CompressorKeys kneeKeys = null;
        key = kneeKeys.KNEE;
        bindTyped(key, binding3);
        FieldFactory autoGainField = fields2[slotIndex + 4];
        // The field builds the auto gain toggle itself from 1 and its title, so no label or
        // FloatValueBinding is involved.
        Slot<Boolean> createToggle = autoGainField.createToggle(1, "Auto gain");
        bindValue("autoGain", createToggle);
        FieldFactory attackField = fields2[slotIndex + 5];
        // Attack spans 0.05 to 1.0 ms in 0.01 steps, shown with two decimals.
        TextLabel modelCtrl4 = new TextLabel(0.05f, 1.0f, 0.01f, " ms", 2, "Attack", 0.0f);
        PropertyFactory.FloatValueBinding binding4 = ModuleFactory.wrapPair(attackField, attackField, modelCtrl4);
        ParamKeys.CompressorKeys attackKeys = null;
        key = attackKeys.ATTACK;
        bindTyped(key, binding4);
        FieldFactory releaseField = fields2[slotIndex + 6];
        // Release spans 20 to 2000 ms in a FormattedLabel. Unlike the other typed controls, it is
        // bound without wrapPair.
        FormattedLabel releaseLabel = new FormattedLabel(20.0f, 2000.0f, 100.0f, " ms", 0, "Release", 0.0f);
        PropertyFactory.FloatValueBinding releaseBinding = new FloatValueBinding(releaseField, releaseLabel);
        ParamKeys.CompressorKeys releaseKeys = null;
        bindTyped(releaseKeys.RELEASE, releaseBinding);
    }

    @Override
    public blob.binding.EffectType getCategory() {
        return blob.effects6.PrecisionLimiter.CATEGORY;
    }

    @Override
    public String getName() {
        return blob.effects6.PrecisionLimiter.NAME;
    }

    @Override
    public String getSubtitle() {
        return blob.effects6.PrecisionLimiter.SUBTITLE;
    }
}
