package blob.routingtemplate;

import blob.layout.ConsoleLayout;
import blob.mixer20.Bus;
import blob.routing21.Dispatcher;
import blob.routing21.Route;

import java.util.ArrayList;

/**
 * Builds a fixed route table from one ChannelStrip's buses and hands it to assignRoutes.
 */
public final class RoutingTemplate extends Dispatcher {
    public RoutingTemplate(ConsoleLayout layout) {
        BusSet strip = new BusSet(layout);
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
        assignRoutes(routes, layout);
    }

    /**
     * The layout's buses under the names the route table uses. mainBus is the input bus (the
     * sections only inputs have: phantom, phase, gate); fxBus the FX returns; aux1 the groups
     * (send routing like inputs and FX returns); aux2 the mixes (the only bus config); aux3 and
     * aux4 the matrix and main, which always appear with them; hBus, sBus and rBus the UFX
     * returns, FX sends and UFX sends, which only the mute and DCA section adds (every bus but
     * the DCAs). Route 10's id 102 is the UFX return bus.
     */
    public static final class BusSet {
        public final Bus mainBus, fxBus, aux1, aux2, aux3, aux4, hBus, sBus, rBus;

        public BusSet(ConsoleLayout layout) {
            mainBus = layout.inputBus;
            fxBus = layout.fxReturnBus;
            aux1 = layout.groupBus;
            aux2 = layout.mixBus;
            aux3 = layout.matrixBus;
            aux4 = layout.mainBus;
            hBus = layout.leftBus;
            sBus = layout.fxSendBus;
            rBus = layout.rightBus;
        }
    }

    /**
     * Leaves routes unassigned, because nothing is passed to assignRoutes.
     */
    public RoutingTemplate() {
    }
}
