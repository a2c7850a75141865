/*
 * Builds the parameter set of a stereo delay from slot 0: tempo with its sync toggles, separate
 * left and right times, pan and feedback, then mix and gain, finishing with the active switch.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;

public final class MidasDelay
extends ModuleBase
{
    public MidasDelay(final EffectModule effect)
    {
        super(effect);
    }


    @Override
    public final String getName()
    {
        return "Midas Delay";
    }


    @Override
    public final EffectType getCategory()
    {
        return EffectType.DELAY;
    }


    @Override
    public final void reset()
    {
        final var slot = params.getSlot(0);
        bindValue("tempo", slot.getControl("tempo").createRangedParam("Tempo", 30.0F, 360.0F, 0.5F, false, " BPM", 1, 0.3F, 3));
        bindValue("bpmSync", slot.getControl("timeBpmSync").createToggle(1, "BPM sync"));
        bindValue("globalBPM", slot.getControl("useGlobalTapTempo").createToggle(1, "Global tap"));
        // Left and right times share the 81.9 to 1638 ms range but are separate controls, so the
        // two sides can differ.
        bindValue("tl", slot.getControl("timeL").createRangedParam("Time L", 81.9F, 1638.0F, 500.0F, true, " ms", 0, 0.3F, 0));
        bindValue("tr", slot.getControl("timeR").createRangedParam("Time R", 81.9F, 1638.0F, 500.0F, true, " ms", 0, 0.3F, 0));
        bindValue("panL", slot.getControl("panL").createRangedParam("Pan L", -100.0F, 100.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("panR", slot.getControl("panR").createRangedParam("Pan R", -100.0F, 100.0F, 1.0F, false, "", 0, 0.5F, 0));
        // Feedback is signed and extends past ±100, running from −105 to 105 on each side.
        bindValue("feedbackL", slot.getControl("feedbackL").createRangedParam("Feedback L", -105.0F, 105.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("feedbackR", slot.getControl("feedbackR").createRangedParam("Feedback R", -105.0F, 105.0F, 1.0F, false, "", 0, 0.5F, 0));
        bindValue("mix", slot.getControl("mix").createRangedParam("Mix", 0.0F, 100.0F, 1.0F, false, " %", 0, 1.0F, 0));
        bindValue("gain", slot.getControl("gain").createRangedParam("Gain", -20.0F, 20.0F, 1.0F, false, " dB", 0, 0.5F, 0));
        final var activeSwitch = slot.getControl("active").createToggle(1, "I/O");
        // The switch reads the active control and is labelled I/O, but it is registered under the
        // typed ParamKeys.ON key instead of a string on key, so lookups by that typed key find it.
        bindTyped(ParamKeys.ON, activeSwitch);
    }
}
