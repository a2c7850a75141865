/*
 * Serves one of three effects, chosen by an integer mode fixed at construction: 0 is a phaser, 1
 * is a hall reverb and any other value is a three-tap delay. getName, getCategory and reset each
 * switch on the same mode with the same three branches, so the name, the category and the bound
 * parameter keys always agree. Each reset branch wraps the module's bank slots in parameter
 * controls laid out for its mode and binds each control under a key.
 */
package blob.delaymods;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.effects.EarlyRefMono;
import blob.pitch.ChorusModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.pitch.RevHDReverb;
import blob.fx5.ReverbModule;

public class MultiModeEffect extends EffectModule {
    // 0 = Phaser, 1 = Reverb Hall, otherwise DelayLCR
    public final int mode;

    @Override
    public String getName()
    {
        // Any mode other than 0 or 1, including a negative one, falls to the delay name, matching
        // the default branches in getCategory and reset.
        switch (mode)
        {
            case 0:
                return "Phaser";
            case 1:
                return "Reverb Hall";
            default:
                return "DelayLCR";
        }
    }

    @Override
    public final void reset() {
        // Builds every control itself without calling super.reset(), reusing one variable for each
        // control before binding it.
        blob.binding7.Slot floatvaluebinding;
        switch (mode) {
            case 0: {
                EffectBase tmp = (EffectBase) module;
                floatvaluebinding = ModulationControls.buildFreqControl(tmp.bank[0]);
                bindTyped(ParamKeys.FREQ, floatvaluebinding);
                floatvaluebinding = ChorusModule.buildPercentControl(tmp.bank[1], "Depth");
                bindValue("depth", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createPercentParam(tmp.bank[2], "Feedback");
                bindValue("fbk", floatvaluebinding);
                floatvaluebinding = tmp.bank[3].createIntParam("Offset", 0.0f, 100F, 0, 100, false, "", 0, 0.0f);
                bindValue("offset", floatvaluebinding);
                // Phase spans 0 to 355 against integer bounds 0 and 71; since 355 / 71 = 5, a
                // linear mapping would move 5 units per integer step.
                floatvaluebinding = tmp.bank[4].createIntParam("Phase", 0.0f, 355F, 0, 71, false, "", 0, 0.0f);
                bindValue("phase", floatvaluebinding);
                // Stage spans 2 to 16 against integer bounds 0 and 7, so a linear mapping gives
                // eight values: 2, 4, 6 and so on up to 16.
                floatvaluebinding = tmp.bank[5].createIntParam("Stage", 2.0f, 16F, 0, 7, false, "", 0, 0.5f);
                bindValue("stage", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createHpfParam(tmp.bank[6]);
                bindValue("lc", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createLpfParam(tmp.bank[7]);
                bindValue("hi", floatvaluebinding);
                // The BPM sync toggle and the note control take slots 8 and 9 here, while the
                // delay branch uses slot 11 and slots 12 to 15 for the same roles.
                floatvaluebinding = tmp.bank[8].createToggle(1, "BPM Sync");
                bindValue("bpmSync", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createLevelParam(tmp.bank[9], "Note");
                bindValue("note", floatvaluebinding);
                
                break;
            }
            
            // Hall reverb reads slots 0 to 8 and slot 10, leaving slot 9 unread; the low-ratio
            // control reads slot 10 while the high-ratio control reads slot 2.
            case 1: {
                EffectBase tmp = (EffectBase) module;
                floatvaluebinding = RevHDReverb.createDecayParam(tmp.bank[0]);
                bindValue("decay", floatvaluebinding);
                // Uses the same "pDly" key and 1 to 500 ms span as the standalone hall reverb, but
                // with integer bounds 0 and 127 instead of 10 and 5000.
                floatvaluebinding = tmp.bank[1].createIntParam("Init Delay", 1.0f, 500F, 0, 127, false, " ms", 1, 0.0f);
                bindValue("pDly", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createLowRatioParam(tmp.bank[10]);
                bindValue("loRatio", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createHighRatioParam(tmp.bank[2]);
                bindValue("hiRatio", floatvaluebinding);
                floatvaluebinding = ReverbModule.createDiffusionParam(tmp.bank[3]);
                bindValue("diff", floatvaluebinding);
                // Density spans 1 to 4 here, while the standalone hall reverb binds the same key
                // with a span of 1 to 100.
                floatvaluebinding = tmp.bank[4].createRangedParam("Density", 1.0f, 4F, 1.0f, false, "", 0, 0.0f, 0);
                bindValue("dens", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createHpfParam(tmp.bank[5]);
                bindValue("lc", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createLpfParam(tmp.bank[6]);
                bindValue("hi", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createInitDelayParam(tmp.bank[7], "ER Delay");
                bindValue("erDly", floatvaluebinding);
                floatvaluebinding = tmp.bank[8].createIntParam("ER Bal", -63F, 63F, 0, 126, false, " %", 0, 0.5f);
                bindValue("erBal", floatvaluebinding);
                
                break;
            }
            
            // The delay branch reads slots 0 to 15 in order. All four delay times are built with
            // 2700, twice the 1350 that the mono and stereo delays pass.
            default: {
                EffectBase tmp = (EffectBase) module;
                floatvaluebinding = EarlyRefMono.createDelayParam(tmp.bank[0], "Delay L", 2700f);
                bindValue("tl", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createDelayParam(tmp.bank[1], "Delay C", 2700f);
                bindValue("timeC", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createDelayParam(tmp.bank[2], "Delay R", 2700f);
                bindValue("tr", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createDelayParam(tmp.bank[3], "FB Delay", 2700f);
                bindValue("timeFb", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createPercentParam(tmp.bank[4], "Feedback");
                bindValue("fbk", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createHighRatioParam(tmp.bank[5]);
                bindValue("hiRatio", floatvaluebinding);
                // The "lc" and "hi" keys recur in every branch: slots 6 and 7 here and in the
                // phaser, but slots 5 and 6 in the reverb, so each branch must be changed
                // separately.
                floatvaluebinding = RevHDReverb.createHpfParam(tmp.bank[6]);
                bindValue("lc", floatvaluebinding);
                floatvaluebinding = RevHDReverb.createLpfParam(tmp.bank[7]);
                bindValue("hi", floatvaluebinding);
                floatvaluebinding = createPercentParam(tmp.bank[8], "Level L");
                bindValue("levelL", floatvaluebinding);
                floatvaluebinding = createPercentParam(tmp.bank[9], "Level C");
                bindValue("levelC", floatvaluebinding);
                floatvaluebinding = createPercentParam(tmp.bank[10], "Level R");
                bindValue("levelR", floatvaluebinding);
                floatvaluebinding = tmp.bank[11].createToggle(1, "BPM Sync");
                bindValue("bpmSync", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createLevelParam(tmp.bank[12], "Note L");
                bindValue("noteL", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createLevelParam(tmp.bank[13], "Note C");
                bindValue("noteC", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createLevelParam(tmp.bank[14], "Note R");
                bindValue("noteR", floatvaluebinding);
                floatvaluebinding = EarlyRefMono.createLevelParam(tmp.bank[15], "Note FB");
                bindValue("noteFb", floatvaluebinding);
                
                break;
            }
        }
    }

    /**
     * Wraps a bank slot as an integer control from 0 to 100 with integer bounds 0 to 100. It
     * passes 1.0 as the final argument, where the phaser's offset control passes 0.0.
     */
    public static PropertyFactory.FloatValueBinding createPercentParam(ReverbParamFactory paramfactory, String s)
    {
        PropertyFactory.FloatValueBinding floatvaluebinding = paramfactory.createIntParam(s, 0.0F, 100F, 0, 100, false, "", 0, 1.0F);
        return floatvaluebinding;
    }

    @Override
    public final EffectType getCategory()
    {
        // Must stay in step with getName and the reset branches: 0 is modulation, 1 is reverb and
        // anything else is delay.
        switch (mode)
        {
            case 0:
                return EffectType.MODULATION;
            case 1:
                return EffectType.REVERB;
            default:
                return EffectType.DELAY;
        }
    }

    public MultiModeEffect(EffectBase effectbase, int forIndex, int m)
    {
        super(effectbase, forIndex);
        // The mode is stored once and never reassigned, so every later reset rebinds the same
        // parameter set.
        mode = m;
    }
}
