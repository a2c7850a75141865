/*
 * Declares a MIDI-driven harmoniser in the MODULATION category. Its reset binds nine controls to
 * params2 slots of the module cast to RackBase. The slots are scattered across 0 to 7 and 21, so
 * each control is identified by its binding key, not by the position of its slot.
 */
package blob.effects3;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.rack.RackBase;

public final class MidiHarmoniser
extends FxBase {
    public MidiHarmoniser(EffectModule module) {
        super(module);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.MODULATION;
    }

    @Override
    public final String getName() {
        return "MIDI Harmoniser";
    }

    @Override
    public final void reset() {
        RackBase rack = (RackBase)this.module;
        this.bindValue("mono", rack.params2[4].createToggle(1, "Monophonic"));
        this.bindValue("glide", rack.params2[5].createGainParam("Glide"));
        this.bindValue("width", rack.params2[2].createGainParam("Width"));
        // Format Correction, Pitch Var and Note Tracking share the same range, 0 to 100 in whole
        // steps.
        this.bindValue("fmtCorr", rack.params2[3].createRangedParam("Format Correction", 0.0f, 100.0f, 1.0f, false, "", 1, 0.5f, 0));
        this.bindValue("rev", rack.params2[0].createGainParam("Reverb"));
        this.bindValue("chorus", rack.params2[1].createDbEffect(-40.0f, 0.0f, 0.1f, 0.5f, 1, "Chorus"));
        this.bindValue("pitchVar", rack.params2[6].createRangedParam("Pitch Var", 0.0f, 100.0f, 1.0f, false, "", 1, 0.5f, 0));
        this.bindValue("noteTrack", rack.params2[21].createRangedParam("Note Tracking", 0.0f, 100.0f, 1.0f, false, "", 1, 0.5f, 0));
        this.bindValue("useVel", rack.params2[7].createToggle(1, "Use Velocity"));
    }
}
