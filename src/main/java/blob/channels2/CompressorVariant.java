/*
 * Creates strips as CompressorBase does, but gives every bus of type 0 a CompressorLimiterPlugin;
 * other buses follow the base rules.
 */
package blob.channels2;

import blob.ju.MixerConnection;
import blob.effects.quad.EffectBase;
import blob.avantis2.MainConsole;
import blob.mixsession.MixerBase;
import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;

public final class CompressorVariant extends CompressorBase {

    public CompressorVariant(MainConsole context, MixerConnection session) {
        super(context, session);
    }

    @Override
    public final ChannelStrip<MixerBase<? extends EffectBase>> createStrip(Bus bus) {
        // Checked first, so a type-0 bus gets the limiter strip even if it is also the ufxSend or
        // monitor bus.
        if (bus.type == 0) {
            return new CompressorLimiterPlugin(this, bus, processors);
        }
        return super.createStrip(bus);
    }
}
