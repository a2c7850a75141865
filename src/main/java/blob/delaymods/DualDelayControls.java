/*
 * Extends the dual pitch effect with pan, level, delay time, mode, note and tempo-sync controls
 * for two delay taps, all read from fixed slots of the owning bank.
 */
package blob.delaymods;

import blob.effects.EarlyRefMono;
import blob.pitch.DualPitchEffect;
import blob.pitch.EffectBase;

public final class DualDelayControls extends DualPitchEffect {
    @Override
    public final void reset() {
        // The parent's bindings are set up first, and the keys below are bound after them.
        super.reset();

        EffectBase pitchEffect = this.module;
        // Each createIntParam call pairs a shown range with a raw range. Pan shows -63..63 over
        // raw 0..126, level shows -100..100 over the same raw span, and delay shows 1..1000 ms
        // over raw 10..10000.
        this.bindValue("pan1",
                pitchEffect.bank[6].createIntParam("Pan 1", -63.0F, 63.0F, 0, 126, false, "", 0, 0.5F));
        this.bindValue("pan2",
                pitchEffect.bank[7].createIntParam("Pan 2", -63.0F, 63.0F, 0, 126, false, "", 0, 0.5F));
        this.bindValue("level1",
                pitchEffect.bank[4].createIntParam("Level 1", -100.0F, 100.0F, -100, 100, false, "", 0, 0.5F));
        this.bindValue("level2",
                pitchEffect.bank[5].createIntParam("Level 2", -100.0F, 100.0F, -100, 100, false, "", 0, 0.5F));
        this.bindValue("delay1",
                pitchEffect.bank[8].createIntParam("Delay 1", 1.0F, 1000.0F, 10, 10000, false, " ms", 0, 0.5F));
        this.bindValue("delay2",
                pitchEffect.bank[9].createIntParam("Delay 2", 1.0F, 1000.0F, 10, 10000, false, " ms", 0, 0.5F));
        this.bindValue("modeF",
                pitchEffect.bank[12].createIntParam("Mode", 1.0F, 10.0F, 1, 10, false, "", 0, 0.0F));
        this.bindValue("note1", EarlyRefMono.createLevelParam(pitchEffect.bank[14], "Note 1"));
        this.bindValue("note2", EarlyRefMono.createLevelParam(pitchEffect.bank[15], "Note 2"));
        this.bindValue("bpmSync", pitchEffect.bank[13].createToggle(1, "BPM Sync"));
    }

    public DualDelayControls(EffectBase module, int index) {
        super(module, index);
    }
}
