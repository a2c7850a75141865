/*
 * Builds a CompressorModule strip for each bus it is given, passing the current chainSource and a
 * new AddressFactories(4) as the module's label supplier.
 */
package blob.compressor6;

import blob.mixer20.Bus;
import blob.ju.MixerConnection;
import blob.factories.AddressFactories;
import blob.mixsession.MixerBase;
import blob.routingtemplate.RoutingTemplate;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

public final class CompressorFactory extends StripBuilder<MixerBase<?>> {
    public RoutingTemplate chainSource;
    @Override
    public final ChannelStrip<MixerBase<?>> createStrip(Bus bus) {
        // chainSource is read on every call, so assign it before strips are created; a null
        // template is passed on unchanged.
        return new CompressorModule(this,bus,chainSource,
            new AddressFactories(4));
    }
    public CompressorFactory(MixerBase top, MixerConnection connection) {super(top, connection);}
}
