/*
 * Binds a Compressor factory channel to a given channel strip, passing the strip straight to the
 * FactoryChannel constructor.
 */
package blob.routing19;

import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.channel.ChannelFactory;
import blob.strips4.ChannelStrip;

public final class RoutingMapper
        extends FactoryChannel<Compressor, ChannelStrip<?>>
{

    public RoutingMapper(ChannelStrip<?> main ) {
        super( main );
    }
}
