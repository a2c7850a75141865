package blob.routingtemplate;

import blob.busmodel.ChannelStrip;
import blob.mixer20.Bus;
import blob.routing21.Dispatcher;
import blob.routing21.Route;

import java.util.ArrayList;

/**
 * Builds a fixed route table from one ChannelStrip's buses and hands it to assignRoutes.
 */
public final class RoutingTemplate extends Dispatcher {
    public RoutingTemplate(ChannelStrip strip) {
        ArrayList<Route> routes = new ArrayList<>();
        routes.add(new Route(0, 0, new Bus[]{strip.mainBus, strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        routes.add(new Route(1, 0, new Bus[]{strip.mainBus}));
        routes.add(new Route(5, 0, new Bus[]{strip.mainBus}));
        routes.add(new Route(6, 0, new Bus[]{strip.mainBus}));
        routes.add(new Route(2, 0, new Bus[]{strip.mainBus}));
        routes.add(new Route(3, 0, new Bus[]{strip.mainBus}));
        routes.add(new Route(4, 0, new Bus[]{strip.mainBus, strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        routes.add(new Route(9, 0, new Bus[]{strip.mainBus, strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        routes.add(new Route(7, 0, new Bus[]{strip.mainBus, strip.fxBus, strip.aux1}));
        routes.add(new Route(8, 0, new Bus[]{strip.mainBus, strip.fxBus, strip.aux1}));
        routes.add(new Route(10, 0, new Bus[]{strip.mainBus, strip.fxBus, strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        // Route 10 is added twice: once with buses and once with a raw id array, and both are
        // passed on.
        routes.add(new Route(10, 0, new int[]{102}));
        routes.add(new Route(11, 0, new Bus[]{strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        routes.add(new Route(12, 0, new Bus[]{strip.mainBus}));
        routes.add(new Route(13, 0, new Bus[]{strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        routes.add(new Route(14, 0, new Bus[]{strip.mainBus, strip.fxBus, strip.hBus, strip.sBus, strip.rBus, strip.aux1, strip.aux2, strip.aux3, strip.aux4}));
        routes.add(new Route(15, 0, new Bus[]{strip.aux2}));
        routes.add(new Route(16, 0, new Bus[]{strip.mainBus}));
        // The routes keep their insertion order, which is not numeric order; for example, 5 and 6
        // come before 2.
        assignRoutes(routes, strip);
    }

    /**
     * Leaves routes unassigned, because nothing is passed to assignRoutes.
     */
    public RoutingTemplate() {
    }
}
