/*
 * Binds the Glow distortion effect's single control slot to on/off, input and output trims, a
 * two-option flavour selector, and glow, drive and mix controls. The glow and drive values pass
 * through stepped 1–5 curves that are each wrapped in a GainCurve with its own factor.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.channellink.LinkingPropertyFactory;
import blob.param.curve.GainCurve;
import blob.param.curve.SteppedCurve;
import blob.dynamics2.ParamKeys;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class GlowEffect extends ModuleBase {
    public GlowEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        // Every control comes from slot 0; this effect uses no other slot.
        EffectBank.ControlSet controls = params.getSlot(0);
        bindTyped(ParamKeys.ON, controls.getControl("on").createToggle(1, "On"));
        bindValue("ig", controls.getControl("inputGain").createFloat("Input Trim", -12, 12, 0.01f, false, " dB", 2, 0.50f, 0));
        LinkingPropertyFactory distortionMode = controls.getControl("distortionMode");
        // The flavour control stores 0 for Heat and 1 for Intense.
        SteppedSlider mode = new SteppedSlider("Flavour", new Option[] {new Option("Heat", 0, 0), new Option("Intense", 1, 1)});
        bindValue("i", new IntValueBinding(distortionMode, mode));
        LinkingPropertyFactory squash = controls.getControl("squashMid");
        SteppedCurve curve = new SteppedCurve(1, 5, 0.01f, "", 2, "Glow", 0.2f);
        // The glow curve is wrapped with a factor of 0.5 and the drive curve below with 0.45455,
        // so the two curves map values differently even though their ranges match.
        GainCurve curveScale = new GainCurve(curve, 0.5f);
        bindValue("g", new FloatValueBinding(squash, curveScale));
        LinkingPropertyFactory drive = controls.getControl("driveMid");
        SteppedCurve driveCurve = new SteppedCurve(1, 5, 0.01f, "", 2, "Drive", 0.2f);
        GainCurve driveCurveScale = new GainCurve(driveCurve, 0.45455f);
        bindValue("d", new FloatValueBinding(drive, driveCurveScale));
        bindValue("mixMid", controls.getControl("mixMid").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0));
        bindValue("mg", controls.getControl("masterGain").createFloat("Output Trim", -12, 12, 0.01f, false, " dB", 2, 0.50f, 0));
    }
    @Override
    public final String getName() {
        return "Glow";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.DISTORTION;
    }
}
