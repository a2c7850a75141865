/*
 * Ties a ChannelStrip to a FactoryChannel that produces DynamicsParams; the constructor only hands
 * the channel to the superclass.
 */
package blob.filterchain;

import blob.strips4.ChannelStrip;
import blob.dynamics13.DynamicsParams;
import blob.dynamics2.FactoryChannel;

public final class ActionFactory extends FactoryChannel<DynamicsParams, ChannelStrip<?>> {
    public ActionFactory(ChannelStrip channel) {
        super(channel);
    }
}
