/*
 * Builds a two-channel transient shaper by creating channels A and B, binding three controls to
 * each and filing both in a container under the pages key. Channel i reads band parameters 3i to
 * 3i+2, so the two channels together use parameters 0 through 5.
 */
package blob.effects5;

import blob.binding.EffectType;
import blob.binding.EffectModule;
import blob.binding.ParamItem;
import blob.dynamics2.ParamKeys;
import blob.dynamics2.ParamKeys.CompressorKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.model.TypedContainer;

public final class WaveDesigner extends FxBase {
    public WaveDesigner(EffectModule effectModule) {
        super(effectModule);
    }

    @Override
    public final void reset() {
        TypedContainer<ParamItem> containerA2 = new TypedContainer<ParamItem>(ParamItem.class);

        WaveDesignerChannel waveDesignerChannel = new WaveDesignerChannel("A");
        WaveDesignerChannel waveDesignerChannel2 = new WaveDesignerChannel("B");

        // The array order decides the parameter block: A takes the first three parameters and B
        // the next three.
        WaveDesignerChannel[] channels = {waveDesignerChannel,waveDesignerChannel2};

        for ( int i = 0; i < 2; i++ ) {

            WaveDesignerChannel channel = channels[i];


            // The cast is repeated on each pass and gives the same module every time; it throws
            // ClassCastException if the module is not an EqBandBase.
            EqBandBase module1 = (EqBandBase) module;


            // Each channel uses three consecutive band parameters
            channel.bindTyped(CompressorKeys.ATTACK, module1.bandParams[0+3*i].createRangedParam("Attack", -100.0f,
                    100.0f, 2.0f, false, " %", 0, 0.5f, 0) );
            // Sustain is stored under the typed HOLD key, so lookups must use HOLD rather than a
            // sustain name; for channel B this reads bandParams[4].
            channel.bindTyped(CompressorKeys.HOLD, module1.bandParams[1+3*i].createRangedParam("Sustain", -100.0f,
                    100.0f, 2.0f, false, " %", 0, 0.5f, 0) );
            // For channel B this reads bandParams[5], the last parameter the effect uses.
            channel.bindTyped(ParamKeys.GAIN, module1.bandParams[2+3*i].createRangedParam("Gain", -24.0f, 24.0f,
                    0.5f, false, " dB", 1, 0.5f, 0) );

            containerA2.addContainerChild(channel,false);
        }

        // The rack PAGES key is written with its full name because ParamKeys here refers to the
        // dynamics import.
        addNamed(containerA2,blob.rack3.ParamKeys.PAGES);
    }


    /**
     * This is a named group that holds one channel's bindings, labelled by the string passed in.
     */
    public final static class WaveDesignerChannel extends ParamItem.NamedItem {
        public WaveDesignerChannel(String str) {
            super(str);
        }
    }


    @Override
    public final String getName() {
        return "Wave Designer";
    }

    @Override
    public final EffectType getCategory() {
        return EffectType.DYNAMICS;
    }

    @Override
    public final String getSubtitle() {
        return "wing_fx_xm32_wave_designer";
    }
}
