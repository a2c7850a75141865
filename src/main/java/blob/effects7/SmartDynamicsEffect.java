/*
 * Binds the Smart Dynamics effect's slot 0 to an on state taken from the bypass control, a
 * Transient mode toggle, loudness, snap, sustain, balance and output levels, and an A/B toggle.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.binding4.NotBinding;

public final class SmartDynamicsEffect extends ModuleBase {
    public SmartDynamicsEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        EffectBank.ControlSet controls = params.getSlot(0);
        // The ON key gets the bypass toggle wrapped in a NotBinding instead of the toggle itself,
        // unlike the effects that bind an "on" control directly.
        bindTyped(ParamKeys.ON, new NotBinding(controls.getControl("bypass").createToggle(1, "On")));
        bindValue("changeMode", controls.getControl("changeMode").createToggle(1, "Transient"));
        // Loudness moves in 0.5 % steps with one decimal place, while snap, sustain and balance
        // use whole-percent steps.
        bindValue("loud", controls.getControl("loudness").createFloat("Loudness", 0, 100, 0.50f, false, " %", 1, 0, 0));
        bindValue("sn", controls.getControl("snap").createFloat("Snap", 0, 100, 1, false, " %", 0, 1, 0));
        bindValue("su", controls.getControl("sustain").createFloat("Sustain", 0, 100, 1, false, " %", 0, 1, 0));
        bindValue("bal", controls.getControl("balance").createFloat("Balance", 0, 100, 1, false, " %", 0, 1, 0));
        bindValue("output", controls.getControl("output").createFloat("Output", 0, 10, 0.01f, false, " dB", 2, 0.50f, 0));
        bindValue("ab", controls.getControl("ab").createToggle(1, "A/B"));
    }
    @Override
    public final String getName() {
        return "Smart Dynamics";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.DYNAMICS;
    }
}
