/*
 * Defines an effect module whose integer mode, fixed at construction, selects one of three
 * variants: a mono delay, an early-reflection reverb or a stereo output delay. The mode decides
 * the reported category, the display name and, in reset, which parameters are bound to which bank
 * slots, so all three switches must stay aligned when a mode is added. Each parameter is bound
 * under a string key to a numbered bank entry of the owning EffectBase. The keys hiRatio, lc and
 * hi are reused by the first two modes.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.binding4.PropertyFactory;
import blob.delaymods.MultiModeEffect;
import blob.param.ThresholdParam;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.RevHDReverb;
import blob.pitch.ReverbParamFactory;
import blob.fx5.ReverbModule;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class DelayEffect extends EffectModule {
    /**
     * Set by the creator. 0 and 1 select the named variants, and any other value falls to the
     * output-delay defaults. EffectBank builds mode 0 for its id 7.
     */
    public final int mode;

    public DelayEffect(EffectBase base, int index, int mode) {
        super(base, index);
        this.mode = mode;
    }

    @Override
    public final EffectType getCategory() {
        // Mode 0 and the default case both report DELAY; only mode 1 reports REVERB.
        switch (mode) {
        case 0: return EffectType.DELAY;
        case 1: return EffectType.REVERB;
        default: return EffectType.DELAY;
        }
    }

    @Override
    public final String getName() {
        switch (mode) {
        case 0: return "MonoDelay";
        case 1: return "EarlyRef";
        default: return "OutputDelay";
        }
    }

    @Override
    public final void reset() {
        switch (mode) {
        case 0:
        {
            // The inherited module is cast to EffectBase to reach its bank array. Mode 0 reads
            // entries 0 through 6 in order, so the bank must hold at least seven.
            EffectBase effect = (EffectBase) module;
            bindValue("t", EarlyRefMono.createDelayParam(effect.bank[0], "Delay", 2730.0F));
            bindValue("fbk", EffectUtils.createPanParam(effect.bank[1], "Feedback"));
            bindValue("hiRatio", EffectUtils.createRatioParam(effect.bank[2], "High Ratio"));
            bindValue("lc", RevHDReverb.createHpfParam(effect.bank[3]));
            bindValue("hi", EffectUtils.createLpfParam(effect.bank[4]));
            bindValue("bpmSync", effect.bank[5].createToggle(1, "BPM Sync"));
            bindValue("note", createNoteParam(effect.bank[6], "Note"));
            return;
        }
        case 1:
        {
            // Mode 1 uses bank entries 0 to 10, eleven in all, with entry 0 driving the type
            // selector.
            EffectBase effect = (EffectBase) module;
            ReverbParamFactory typeBank = effect.bank[0];
            // Six options whose stored values run from 0 to 5, matching their list order.
            SteppedSlider typeSlider = new SteppedSlider("Type",
                                    new Option[]{
                                            new Option("S-Hall", 0, 0),
                                            new Option("L-Hall", 1, 1),
                                            new Option("Random", 2, 2),
                                            new Option("Reverse", 3, 3),
                                            new Option("Plate", 4, 4),
                                            new Option("Spring", 5, 5)
                                    });
            bindValue("type", new IntValueBinding(typeBank, typeSlider));
            bindValue("roomSize", effect.bank[1].createIntParam("Room Size", 0.1F, 20.0F, 0, 127, false, "", 0, 0.5F));
            bindValue("liveness", effect.bank[2].createIntParam("Liveness", 0.0F, 10.0F, 0, 10, false, "", 0, 0.5F));
            bindValue("pDly", effect.bank[3].createIntParam("Init Delay", 0.1F, 500.0F, 10, 500, false, " ms", 1, 0.0F));
            bindValue("diff", ReverbModule.createDiffusionParam(effect.bank[4]));
            bindValue("dens", MultiModeEffect.createPercentParam(effect.bank[5], "Density"));
            bindValue("erNumber", effect.bank[6].createIntParam("ER Number", 1.0F, 19.0F, 1, 19, false, "", 0, 0.5F));
            bindValue("feedbackGain", EarlyRefMono.createPercentParam(effect.bank[7], "Fbk Gain"));
            bindValue("hiRatio", RevHDReverb.createHighRatioParam(effect.bank[8]));
            bindValue("lc", RevHDReverb.createHpfParam(effect.bank[9]));
            bindValue("hi", RevHDReverb.createLpfParam(effect.bank[10]));
            return;
        }
        default:
        {
            EffectBase effect = (EffectBase) module;
            // Left and right delays use the same 1 to 1000 ms spec but bind to separate entries 0
            // and 1, with entry 2 holding the link toggle.
            PropertyFactory.FloatValueBinding delayLeftSlot = new PropertyFactory.FloatValueBinding(effect.bank[0], new ThresholdParam(1.0F, 1000.0F, 1.0F, " ms", "Delay L", 0.0F));
            bindValue("tl", delayLeftSlot);
            PropertyFactory.FloatValueBinding delayRightSlot = new PropertyFactory.FloatValueBinding(effect.bank[1], new ThresholdParam(1.0F, 1000.0F, 1.0F, " ms", "Delay R", 0.0F));
            bindValue("tr", delayRightSlot);
            bindValue("link", effect.bank[2].createToggle(1, "Link"));
        }
        }
    }

    /**
     * Passes 0 to 13 as both the float and the integer bounds, which gives fourteen integer steps.
     */
    public static PropertyFactory.FloatValueBinding createNoteParam(ReverbParamFactory factory, String name) {
        return factory.createIntParam(name, 0.0F, 13.0F, 0, 13, false, "", 0, 0.0F);
    }
}
