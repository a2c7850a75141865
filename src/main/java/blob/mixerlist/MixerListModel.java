/*
 * Builds strips for a MixerBase by creating a CompressorModule for each bus, passing the current
 * routing template and a ModuleFactory(1).
 */
package blob.mixerlist;

import blob.routingtemplate.RoutingTemplate;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.compressor6.CompressorModule;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.routing.ModuleFactory;

public final class MixerListModel extends StripBuilder<MixerBase<?>> {
    /**
     * Read each time createStrip runs, so a value set afterwards only applies to strips built
     * later, and strips built before it is set receive null.
     */
    public RoutingTemplate template;

    public MixerListModel(MixerBase<?> tree, MixerConnection client) {
        super(tree, client);
    }

    @Override
    public final ChannelStrip<MixerBase<?>> createStrip(Bus bus) {
        return new CompressorModule(this, bus, template, new ModuleFactory(1));
    }
}
