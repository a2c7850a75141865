/*
 * Defines a reverb module whose final reset binds twelve named parameters to bank slots 0 through
 * 11. Some parameters come from direct bank factory calls and others from shared helpers in
 * EffectUtils and RevHDReverb. Subclasses reuse this layout unchanged and differ only in the name
 * they report.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.IntRangeParam;
import blob.pitch.RevHDReverb;
import blob.pitch.ReverbParamFactory;

public class ReverbHall extends EffectModule<EffectBase> {

    public ReverbHall(EffectBase base, int channelIndex) {
        super(base, channelIndex);
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.REVERB;
    }

    @Override
    public final void reset() {
        EffectBase base = module;
        ReverbParamFactory[] bank = base.bank;
        // The four segments step by 0.1, 0.5, 1 and 5 across 0.3–5, 5–10, 10–20 and 20–100. That
        // gives 47 + 10 + 10 + 16 = 83 steps, matching the 0 to 83 range passed after the
        // segments.
        addParam("decay", new FloatValueBinding(bank[1], new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(0.3f, 5.0f, 0.1f), new SegmentedCurve.Segment(5.0f, 10.0f, 0.5f), new SegmentedCurve.Segment(10.0f, 20.0f, 1.0f), new SegmentedCurve.Segment(20.0f, 100.0f, 5.0f)}, 0, 83, " s", 1, "Rev Time")));
        // The two delay parameters share one helper and differ only in bank slot, label, and the
        // 500 or 100 passed as the last argument.
        addParam("pDly", EffectUtils.createMsParam(module.bank[0], "Init Delay", 500.0f));
        addParam("hiRatio", EffectUtils.createRatioParam(module.bank[2], "High Ratio"));
        addParam("loRatio", module.bank[3].createIntParam("Low Ratio", 0.1f, 2.4f, 0, 23, false, "", 1, 0.5f));
        addParam("diff", module.bank[4].createIntParam("Diffusion", 0.0f, 10.0f, 0, 10, false, "", 0, 0.5f));
        addParam("dens", module.bank[5].createIntParam("Density", 0.0f, 100.0f, 0, 100, false, " %", 0, 0.5f));
        addParam("erDly", EffectUtils.createMsParam(module.bank[8], "ER Delay", 100.0f));
        addParam("erRevBalance", module.bank[9].createIntParam("E/R Bal.", 0.0f, 100.0f, 0, 100, false, " %", 0, 0.5f));
        addParam("lc", RevHDReverb.createHpfParam(module.bank[6]));
        addParam("hi", EffectUtils.createLpfParam(module.bank[7]));
        addParam("gLvl", module.bank[10].createIntParam("Gate Lvl", -61.0f, 0.0f, 0, 61, false, " dB", 0, 1.0f));
        // Gate attack binds slot 11 through a TextLabel rather than a bank factory call, unlike
        // the gate level just above it.
        addParam("gAt", new FloatValueBinding(bank[11], new TextLabel(0.0f, 120.0f, 1.0f, " ms", "Attack", 0.5f)));
    }

    @Override
    public String getName() {
        return "Reverb Hall";
    }
}
