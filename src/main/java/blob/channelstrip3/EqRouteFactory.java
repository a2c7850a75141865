package blob.channelstrip3;

import blob.ju.MixerConnection;
import blob.layout5.MixerLayout;
import blob.mastersession.MasterSectionSession;
import blob.mixer20.Bus;
import blob.routing21.Route;
import blob.channel11.Strip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;

/**
 * Builds the route table once per factory; every strip it creates receives this same
 * ChannelStripInfo instance.
 */
public final class EqRouteFactory extends StripBuilder<MasterSectionSession> {

    public final ChannelStripInfo routes;

    public EqRouteFactory(MasterSectionSession context, MixerConnection strand) {
        super(context, strand);
        MixerLayout model = (MixerLayout) context.model;
        ChannelStripInfo info = new ChannelStripInfo();
        ArrayList result = new ArrayList();

        Bus inputBus = model.inputBus;
        Bus stMainBus = model.stMainBus;
        Bus mainBus = model.mainBus;
        Bus auxBus = model.auxBus;
        Bus fxReturnBus = model.fxReturnBus;
        Bus fxSendBus = model.fxSendBus;
        Bus mixBus = model.mixBus;
        Bus groupBus = model.groupBus;
        Bus dcaBus = model.dcaBus;

        // Each Route pairs an id with the buses it is offered on; the second argument is 0 for
        // every entry here.
        result.add(new Route(0, 0, new Bus[]{inputBus, auxBus, fxReturnBus, fxSendBus, mixBus, groupBus, mainBus, stMainBus, model.matrixBus, dcaBus}));
        result.add(new Route(20, 0, new Bus[]{inputBus, mixBus, groupBus}));
        result.add(new Route(1, 0, new Bus[]{inputBus, auxBus, groupBus}));
        result.add(new Route(16, 0, new Bus[]{inputBus, auxBus, fxReturnBus}));
        Bus[] mainBuses = new Bus[]{inputBus, auxBus, fxReturnBus, fxSendBus, mixBus, groupBus, mainBus, stMainBus};
        result.add(new Route(19, 0, mainBuses));
        result.add(new Route(3, 0, new Bus[]{inputBus, auxBus, mixBus, groupBus, dcaBus}));
        Bus[] groupBuses = new Bus[]{inputBus, auxBus, fxReturnBus, mixBus, groupBus};
        result.add(new Route(10, 0, groupBuses));
        result.add(new Route(21, 0, new Bus[]{inputBus}));
        result.add(new Route(15, 0, new Bus[]{inputBus}));
        // Route 15 gets a second entry, for auxBus only, when the layout has solo, so the list is
        // one longer on those layouts.
        if (model.hasSolo) {
            result.add(new Route(15, 0, new Bus[]{auxBus}));
        }
        result.add(new Route(7, 0, new Bus[]{inputBus}));
        result.add(new Route(23, 0, new Bus[]{mixBus}));
        result.add(new Route(4, 0, new Bus[]{inputBus}));
        result.add(new Route(11, 0, new Bus[]{inputBus}));
        result.add(new Route(8, 0, new Bus[]{inputBus}));
        result.add(new Route(9, 0, new Bus[]{mixBus, groupBus, mainBus, stMainBus}));
        result.add(new Route(6, 0, new Bus[]{inputBus, auxBus, fxReturnBus, fxSendBus, mixBus, groupBus, mainBus, stMainBus}));
        result.add(new Route(18, 0, new Bus[]{inputBus}));
        result.add(new Route(12, 0, new Bus[]{inputBus}));
        result.add(new Route(5, 0, new Bus[]{fxSendBus, mixBus}));
        result.add(new Route(2, 0, new Bus[]{inputBus, auxBus, fxReturnBus, fxSendBus, mixBus, groupBus, mainBus, stMainBus}));
        result.add(new Route(22, 0, new Bus[]{inputBus, mixBus, groupBus, mainBus, stMainBus}));
        result.add(new Route(17, 0, new Bus[]{inputBus, auxBus, mixBus, groupBus, mainBus, stMainBus}));
        result.add(new Route(13, 0, new Bus[]{mixBus, groupBus, mainBus, stMainBus}));
        // assignRoutes gets the list only once it is complete, and routes is set only after that.
        info.assignRoutes(result, model);
        this.routes = info;
    }

    @Override
    public final blob.strips4.ChannelStrip<MasterSectionSession> createStrip(Bus bus) {
        // All strips from this factory share routes, so a change to it is seen by every one of
        // them.
        return new ChannelStrip(this, bus, routes);
    }
}
