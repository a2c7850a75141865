/*
 * One class serving two effects, chosen by the mode given at construction: mode 0 is a gated
 * reverb and any other mode is a two-voice pitch shifter. getCategory, reset and getName each
 * switch on that mode, so a new mode has to be added to all three to stay consistent. Within this
 * package the rack only builds mode 0.
 */
package blob.delaymods;

import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.effects.EarlyRefMono;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.pitch.ChorusModule;
import blob.pitch.DualPitchEffect;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.pitch.RevHDReverb;
import blob.fx5.ReverbModule;
import blob.tree.TreeNode;

public class ReverbPitchModule extends EffectModule {
    /**
     * Fixed at construction; every value other than 0 behaves as the pitch variant.
     */
    public final int mode;

    public ReverbPitchModule(EffectBase module, int index, int mode) {
        super(module, index);
        this.mode = mode;
    }

    @Override
    public final EffectType getCategory() {
        EffectType category;
        switch(this.mode) {
            case 0:
                category = EffectType.GATED_REVERB;
                break;
            default:
                category = EffectType.PITCH;
        }

        return category;
    }

    @Override
    public final void reset() {
        switch(this.mode) {
            case 0:
                EffectBase module = (EffectBase) this.module;
                ReverbParamFactory allocator = module.bank[0];
                // Type-A and Type-B carry values 0 and 1 and are bound to bank slot 0. The reverb
                // controls then use slots 1 through 10 in turn.
                SteppedSlider steppedSlider = new SteppedSlider("Type A/B", new Option[]{new Option("Type-A", 0, 0), new Option("Type-B", 1, 1)});
                this.bindValue("type", allocator.bindInteger(steppedSlider));
                this.bindValue("roomSize", module.bank[1].createIntParam("Room Size", 0.1F, 20.0F, 1, 200, false, "", 0, 0.5F));
                this.bindValue("liveness", module.bank[2].createIntParam("Liveness", 0.0F, 10.0F, 0, 10, false, "", 0, 0.5F));
                this.bindValue("pDly", module.bank[3].createIntParam("Init Delay", 1.0F, 500.0F, 10, 5000, false, " ms", 1, 0.5F));
                this.bindValue("diff", ReverbModule.createDiffusionParam(module.bank[4]));
                this.bindValue("dens", MultiModeEffect.createPercentParam(module.bank[5], "Density"));
                this.bindValue("erNumber", module.bank[6].createIntParam("ER Number", 1.0F, 19.0F, 1, 19, false, "", 0, 0.5F));
                this.bindValue("feedbackGain", EarlyRefMono.createPercentParam(module.bank[7], "Fbk Gain"));
                this.bindValue("hiRatio", RevHDReverb.createHighRatioParam(module.bank[8]));
                this.bindValue("lc", RevHDReverb.createHpfParam(module.bank[9]));
                this.bindValue("hi", RevHDReverb.createLpfParam(module.bank[10]));
                break;
            default:
                // Pitch mode groups six controls per voice under a list node keyed "voices", then
                // binds tempo sync and two note values directly on the module.
                ListNode voiceList = new ListNode();

                // The index is advanced inside the body so the voice label is 1-based
                for(int index = 0; index < 2; ) {
                    // Read before the increment, so the first pass uses slots 0..5 and the second
                    // uses 6..11; for example, the second voice's delay is at slot 10.
                    int channelBase = index * 6;
                    DataModelNode voice = new DataModelNode();
                    TreeNode model = voice.getModel();
                    ++index;
                    model.name = "Voice "+index;
                    EffectBase channel = (EffectBase)this.module;
                    // Keys such as pitch1 repeat in both voices and stay apart because each voice
                    // is its own node.
                    voice.bindValue("pitch1", DualPitchEffect.pitchParam(channel.bank[channelBase], "Pitch"));
                    voice.bindValue("fine1", DualPitchEffect.fineParam(channel.bank[channelBase+1], "Fine"));
                    voice.bindValue("level1", ChorusModule.buildPercentControl(channel.bank[channelBase+2], "Level"));
                    voice.bindValue("pan1", DualPitchEffect.panParam(channel.bank[channelBase+3], "Pan"));
                    voice.bindValue("delay1", DualPitchEffect.delayParam(channel.bank[channelBase+4], "Delay"));
                    voice.bindValue("feedback1", EarlyRefMono.createPercentParam(channel.bank[channelBase+5], "Feedback"));
                    voiceList.addContainerChild(voice, false);
                }

                voiceList.getModel().key = "voices";
                this.addContainerChild(voiceList, false);
                EffectBase channel = (EffectBase)this.module;
                // Slots 12 to 14 follow the two six-slot voice blocks, so the voice count and
                // these indices must change together.
                this.bindValue("bpmSync", channel.bank[12].createToggle(1, "BPM Sync"));
                this.bindValue("note1", EarlyRefMono.createLevelParam(channel.bank[13], "Note 1"));
                this.bindValue("note2", EarlyRefMono.createLevelParam(channel.bank[14], "Note 2"));
        }

    }

    /**
     * Unlike the other overrides this one is not final, so a subclass may rename either variant.
     */
    @Override
    public String getName() {
        String name;
        switch(this.mode) {
            case 0:
                name = "GatedReverb";
                break;
            default:
                name = "DualPitch";
        }

        return name;
    }
}
