package blob.compressor6;

import blob.mixer20.Bus;
import blob.ju.MixerConnection;
import blob.mixsession.MixerBase;
import blob.routing.ModuleFactory;
import blob.routingtemplate.RoutingTemplate;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

/**
 * Same as CompressorFactory but uses routing.ModuleFactory(2). chainSource is read on every createStrip
 * call, so assign it before creating strips.
 */
public final class CompressorFactoryAlt extends StripBuilder<MixerBase<?>> {
    public RoutingTemplate chainSource;
    @Override
    public final ChannelStrip<MixerBase<?>> createStrip(Bus bundle) {
        return new CompressorModule(this, bundle, chainSource, new ModuleFactory(2));
    }
    public CompressorFactoryAlt(MixerBase top, MixerConnection connection) { super(top, connection);
    }
}
