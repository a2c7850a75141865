/*
 * Defines a two-channel compressor whose reset() builds one CompressorChannel per parameter slot,
 * 0 and 1, and fills each with the same controls read from its own slot. Core compressor settings
 * go in under typed keys from ParamKeys, while knee and sidechain settings use plain string keys.
 * The channels are collected in a TypedContainer of ParamItem, and the container is then
 * registered under the PAGES key, so a new per-channel setting must be bound inside the loop to
 * become part of it.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.dynamics2.ParamKeys;
import blob.model.TypedContainer;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class B1LCompressor
extends ModuleBase
{
    public B1LCompressor(final EffectModule effect)
    {
        super(effect);
    }


    @Override
    public final String getName()
    {
        return "B1L Compressor";
    }


    @Override
    public final EffectType getCategory()
    {
        return EffectType.DYNAMICS;
    }


    @Override
    public final void reset()
    {
        final TypedContainer typedContainer = new TypedContainer<>(ParamItem.class);
        // Channel i and slot i share the index, so channel 0 reads slot 0 and channel 1 reads slot
        // 1.
        for (int i = 0; i < 2; ++i)
        {
            final var compressorChannel = new CompressorChannel(i);
            final var slot = params.getSlot(i);
            compressorChannel.bindTyped(ParamKeys.ON, slot.getControl("on").createToggle(1, "On"));
            compressorChannel.bindTyped(((ParamKeys.CompressorKeys) null).THRESHOLD, slot.getControl("threshold").createRangedParam("Threshold", -50.0F, 25.0F, 0.1F, false, " dB", 1, 0.5F, 0));
            final var ratio = ((ParamKeys.CompressorKeys) null).RATIO;
            final var ratioControl = slot.getControl("ratio");
            // InvertedCurve flips the normalized position (x becomes 1 − x) in both directions, so
            // the ratio range of 1 to 25 is traversed in reverse relative to the control position.
            final var invertedCurve = new InvertedCurve(1.0f, 25.0f, 150.0f, "", 2, "Ratio", 0.1f);
            compressorChannel.bindTyped(ratio, new FloatValueBinding(ratioControl, invertedCurve));
            compressorChannel.bindTyped(((ParamKeys.CompressorKeys) null).ATTACK, slot.getControl("attack").createRangedParam("Attack", 2.0E-4F, 0.1F, 150.0F, true, " s", 0, 0.5F, 0));
            compressorChannel.bindTyped(((ParamKeys.CompressorKeys) null).RELEASE, slot.getControl("release").createRangedParam("Release", 0.05F, 3.0F, 150.0F, true, " s", 0, 0.5F, 0));
            compressorChannel.bindTyped(((ParamKeys.CompressorKeys) null).AUTO_TIME, slot.getControl("autoAttack").createToggle(1, "Auto Time"));
            compressorChannel.bindTyped(ParamKeys.GAIN, slot.getControl("makeUpGain").createRangedParam("Gain", 0.0F, 24.0F, 0.1F, false, " dB", 1, 0.5F, 0));
            compressorChannel.bindTyped(((ParamKeys.CompressorKeys) null).AUTO_GAIN, slot.getControl("autoGain").createToggle(1, "Auto Gain"));
            final var mode = ((ParamKeys.CompressorKeys) null).MODE;
            final var modeControl = slot.getControl("mode");
            // Each Option carries its array position twice, so the mode values 0, 1 and 2 line up
            // with Corrective, Adaptive and Vintage; the knee and width lists follow the same
            // pattern.
            final var modeOptions = new Option[3];
            modeOptions[0] = new Option("Corrective", 0, 0);
            modeOptions[1] = new Option("Adaptive", 1, 1);
            modeOptions[2] = new Option("Vintage", 2, 2);
            final var modeSlider = new SteppedSlider("Mode", modeOptions);
            compressorChannel.bindTyped(mode, new IntValueBinding(modeControl, modeSlider));
            final var kneeControl = slot.getControl("knee");
            final var kneeOptions = new Option[3];
            kneeOptions[0] = new Option("Hard", 0, 0);
            kneeOptions[1] = new Option("Medium", 1, 1);
            kneeOptions[2] = new Option("Soft", 2, 2);
            final var kneeSlider = new SteppedSlider("Knee", kneeOptions);
            // From here on, settings are bound by string key (k, scOn, l, extSc, scW, scFreq)
            // rather than by typed key.
            compressorChannel.bindValue("k", new IntValueBinding(kneeControl, kneeSlider));
            compressorChannel.bindValue("scOn", slot.getControl("filterIn").createToggle(1, "SC On"));
            compressorChannel.bindValue("l", slot.getControl("listen").createToggle(1, "Listen"));
            compressorChannel.bindValue("extSc", slot.getControl("extSidechainSelect").createToggle(1, "Ext SC"));
            final var widthControl = slot.getControl("width");
            final var widthOptions = new Option[4];
            widthOptions[0] = new Option("2 Oct", 0, 0);
            widthOptions[1] = new Option("1 Oct", 1, 1);
            widthOptions[2] = new Option("0.3 Oct", 2, 2);
            widthOptions[3] = new Option("0.1 Oct", 3, 3);
            final var widthSlider = new SteppedSlider("SC Width", widthOptions);
            compressorChannel.bindValue("scW", new IntValueBinding(widthControl, widthSlider));
            compressorChannel.bindValue("scFreq", slot.getControl("filterFrequency").createRangedParam("SC Freq", 50.0F, 15000.0F, 300.0F, true, " Hz", 1, 0.5F, 0));
            // Channels are appended in loop order, so channel 0 is the first child of the
            // container.
            typedContainer.addContainerChild(compressorChannel, false);
        }
        // The container key comes from blob.rack3.ParamKeys, which is a different class from the
        // dynamics2 ParamKeys used for the channel keys.
        addNamed(typedContainer, blob.rack3.ParamKeys.PAGES);
    }


    /**
     * Carries only its index; all of its parameters are attached through the inherited bindTyped
     * and bindValue methods.
     */
    public static final class CompressorChannel extends ParamItem.IndexedItem
{
        public CompressorChannel(final int index)
        {
            super(index);
        }
    }
}
