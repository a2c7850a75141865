/*
 * Describes the delay-into-reverb effect as a set of named parameter bindings over the owning
 * effect's parameter bank, reported under the reverb category with a fixed display name.
 */
package blob.delaymods;

import blob.binding.EffectType;
import blob.effects.EarlyRefMono;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.RevHDReverb;
import blob.fx5.ReverbModule;

public final class DelayReverbModule extends EffectModule<EffectBase> {
    public DelayReverbModule(EffectBase module, int index) {
        super(module, index);
    }

    @Override
    public final void reset() {
        // reset binds twelve keys to bank slots 0 through 11. Each slot is used exactly once, but
        // not in key order, so the bank index beside each key is what ties it to the device
        // parameter and shifting one would misroute that control. The builders come from sibling
        // effects, so these controls share their ranges and formatting.
        EffectBase channel = this.module;
        this.bindValue("t", EarlyRefMono.createDelayParam(channel.bank[0], "Delay", 2700.0F));
        this.bindValue("revTime", ReverbHallEffect.createRevTimeParam(channel.bank[3]));
        this.bindValue("feedbackGain", EarlyRefMono.createPercentParam(channel.bank[1], "Fbk Gain"));
        this.bindValue("delayBalance", MultiModeEffect.createPercentParam(channel.bank[2], "Dly Bal"));
        this.bindValue("revBalance", MultiModeEffect.createPercentParam(channel.bank[9], "Rev Bal"));
        this.bindValue("dens", MultiModeEffect.createPercentParam(channel.bank[6], "Density"));
        this.bindValue("diff", ReverbModule.createDiffusionParam(channel.bank[5]));
        this.bindValue("note", EarlyRefMono.createLevelParam(channel.bank[11], "Note"));
        this.bindValue("hiRatio", RevHDReverb.createHighRatioParam(channel.bank[4]));
        this.bindValue("lc", RevHDReverb.createHpfParam(channel.bank[7]));
        this.bindValue("hi", RevHDReverb.createLpfParam(channel.bank[8]));
        this.bindValue("bpmSync", channel.bank[10].createToggle(1, "BPM Sync"));
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final String getName() {
        return "Delay->Reverb";
    }
}
