/*
 * Builds a four-channel Stressor compressor: each channel is a StressorChannel page bound to its
 * own control slot 0–3, and the pages are registered together under PAGES. Attack, release, output
 * gain, mix and on state are bound under typed compressor keys. Input gain, ratio and the
 * side-chain filter and EQ settings are bound by name.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.channellink.LinkingPropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.model.TypedContainer;
import blob.model.DataModelNode;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class StressorEffect extends ModuleBase {
    public StressorEffect(EffectModule module) {
        super(module);
    }
    @Override
    public final void reset() {
        TypedContainer<ParamItem> params2 = new TypedContainer<ParamItem>(ParamItem.class);
        // Loop index i is both the page index and the control slot, so all four pages read
        // identically named controls from different slots.
        for (int i = 0; i < 4; i++) {
            DataModelNode compressorChannel = new StressorChannel(i);
            EffectBank.ControlSet controls = params.getSlot(i);
            Slot on = controls.getControl("active").createToggle(1, "On");
            compressorChannel.bindTyped(ParamKeys.ON, on);
            compressorChannel.bindValue("inputGain", controls.getControl("inputGain").createFloat("Input Gain", -25, 25, 0.1f, false, " dB", 1, 0.5f, 0));
            // Attack and release both run from 0 to 10 in 0.1 steps with no unit suffix.
            FloatValueBinding attack = controls.getControl("attack").createFloat("Attack", 0, 10, 0.1f, false, "", 1, 0.5f, 0);
            compressorChannel.bindTyped(ParamKeys.CompressorKeys.ATTACK, attack);
            FloatValueBinding release = controls.getControl("release").createFloat("Release", 0, 10, 0.1f, false, "", 1, 0.5f, 0);
            compressorChannel.bindTyped(ParamKeys.CompressorKeys.RELEASE, release);
            FloatValueBinding outputGain = controls.getControl("outputGain").createFloat("Output Gain", -25, 25, 0.1f, false, " dB", 1, 0.5f, 0);
            compressorChannel.bindTyped(ParamKeys.GAIN, outputGain);
            LinkingPropertyFactory rLink = controls.getControl("ratio");
            // The ratio slider stores its eight choices as 0–7 in the order shown, from "1:1.5"
            // through "Nuke"; for example, "4:1" is stored as 3.
            SteppedSlider rSlot = new SteppedSlider("Ratio", new Option[] {new Option("1:1.5", 0, 0), new Option("2:1", 1, 1), new Option("3:1", 2, 2), new Option("4:1", 3, 3), new Option("6:1", 4, 4), new Option("10:1", 5, 5), new Option("20:1", 6, 6), new Option("Nuke", 7, 7)});
            compressorChannel.bindValue("r", new IntValueBinding(rLink, rSlot));
            // The high-pass control name is read as "detctorHPFreq", unlike the other side-chain
            // controls, which use the "detector" prefix.
            compressorChannel.bindValue("scHpFreq", controls.getControl("detctorHPFreq").createFloat("SC High Pass", 12, 1000, 400, true, " Hz", 1, 0.5f, 0));
            compressorChannel.bindValue("scEQGain", controls.getControl("detectorEQGain").createFloat("SC EQ Gain", -30, 30, 0.1f, false, " dB", 1, 0.5f, 0));
            compressorChannel.bindValue("scEQFreq", controls.getControl("detectorEQFreq").createFloat("SC EQ Freq", 40, 10000, 400, true, "", 1, 0.5f, 0));
            // Side-chain EQ bandwidth runs from 0.1 to 5 on a curve flagged the same way as the
            // frequency controls.
            compressorChannel.bindValue("scEQBandwidth", controls.getControl("detectorEQBandwidth").createFloat("SC EQ BW", 0.1f, 5, 400, true, " BW", 1, 0.5f, 0));
            FloatValueBinding mix = controls.getControl("wetDryMix").createFloat("Mix", 0, 100, 1, false, " %", 0, 1, 0);
            compressorChannel.bindTyped(ParamKeys.MIX, mix);
            params2.addContainerChild(compressorChannel, false);
        }
        addNamed(params2, blob.rack3.ParamKeys.PAGES);
    }
    public static final class StressorChannel extends ParamItem.IndexedItem {
        public StressorChannel(int index) {
            super(index);
        }
    }
    @Override
    public final String getName() {
        return "Stressor";
    }
    @Override
    public final EffectType getCategory() {
        return EffectType.DYNAMICS;
    }
}
