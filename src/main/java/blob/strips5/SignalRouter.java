/*
 * Strip builder for the base mixer session. Its constructor assembles an ordered list of routes,
 * each pairing a number and a second value with the buses it covers, and five boolean context
 * settings can add extra routes. The finished list goes to a GroupStripBase, which becomes
 * routeMap. Every strip it creates is a ChannelModule that receives routeMap as its dispatcher and
 * a NodeFactory built with 7 as its label mapper.
 */
package blob.strips5;

import blob.mixer20.Bus;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;
import blob.ju.MixerConnection;
import blob.groupstrip.GroupStripBase;
import blob.registry.NodeFactory;
import blob.routing21.Route;
import blob.x322.BaseMixerSession;

import java.util.ArrayList;

public final class SignalRouter extends StripBuilder<BaseMixerSession> {
    /**
     * Route assignments shared by every strip from createStrip, set once in the constructor.
     */
    public final GroupStripBase routeMap;

    public SignalRouter(BaseMixerSession mixer, MixerConnection connection) {
        super(mixer, connection);
        var model = mixer.model;
        var context = mixer.context;
        var groups = new GroupStripBase();
        var settings = context.settings;
        // routes are appended in this order and passed to assignRoutes as one list
        var routes = new ArrayList<Route>();
        var input = model.inputBus;
        var aux = model.auxBus;
        var fxReturn = model.fxReturnBus;
        var matrix = model.matrixBus;
        var main = model.mainBus;
        var mix = model.mixBus;
        {
        	// Route 17 covers every bus except dca, matching the number ChannelModule.createBypass
        	// checks; dcaSolo adds dca as a separate route with the same arguments.
        	var buses = new Bus[6];
        	buses[0] = input;
        	buses[1] = aux;
        	buses[2] = fxReturn;
        	buses[3] = mix;
        	buses[4] = main;
        	buses[5] = matrix;
        	var route = new Route(17, 0, buses);
        	routes.add(route);
        }
        // Each optional route is added only when its context setting is true, and all five
        // settings default to false when unset.
        if (settings.getBoolean("dcaSolo", false)) {
        	var buses = new Bus[1];
        	buses[0] = model.dcaBus;
        	var route = new Route(17, 0, buses);
            routes.add(route);
        }
        if (settings.getBoolean("amix", false)) {
        	var buses = new Bus[1];
        	buses[0] = input;
        	// Group-0 route for input only, added when amix is set. ChannelModule.onBuilt needs
        	// such a route on the bus for any strip with entry 0, and limits automix to indexes
        	// below that route's channel.
        	var route = new Route(0, 8, buses);
            routes.add(route);
        }
        {
        	var buses = new Bus[5];
        	buses[0] = input;
        	buses[1] = aux;
        	buses[2] = fxReturn;
        	buses[3] = mix;
        	buses[4] = matrix;
        	var route = new Route(1, 0, buses);
            routes.add(route);
        }{
        	var buses = new Bus[2];
        	buses[0] = input;
        	buses[1] = aux;
        	var route = new Route(2, 0, buses);
            routes.add(route);
        }{
        	var buses = new Bus[2];
        	buses[0] = input;
        	buses[1] = aux;
        	var route = new Route(3, 0, buses);
            routes.add(route);
        }{
        	var buses = new Bus[1];
        	buses[0] = input;
        	var route = new Route(4, 0, buses);
            routes.add(route);
        }{
        	var buses = new Bus[2];
        	buses[0] = input;
        	buses[1] = aux;
        	var route = new Route(6, 0, buses);
            routes.add(route);
        }{
        	var buses = new Bus[2];
        	buses[0] = input;
        	buses[1] = aux;
        	var route = new Route(5, 0, buses);
            routes.add(route);
        }{
        	var buses = new Bus[4];
        	buses[0] = input;
        	buses[1] = aux;
        	buses[2] = fxReturn;
        	buses[3] = mix;
        	var route = new Route(7, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[4];
            buses[0] = input;
            buses[1] = aux;
            buses[2] = fxReturn;
            buses[3] = mix;
            var route = new Route(8, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[1];
            buses[0] = input;
            var route = new Route(9, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[4];
            buses[0] = input;
            buses[1] = mix;
            buses[2] = main;
            buses[3] = matrix;
            var route = new Route(10, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[2];
            buses[0] = input;
            buses[1] = mix;
            var route = new Route(11, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[2];
            buses[0] = input;
            buses[1] = aux;
            // Routes numbered 12 pass 4 for input and aux, and for FX returns when frEq is set,
            // but 6 for mix, main and matrix. ChannelModule.createPan sizes its band array from
            // the matched route's channel and needs six slots when entry 13 adds filter bands;
            // route 13 exists for matrix, and for main only with lrFilter.
            var route = new Route(12, 4, buses);
            routes.add(route);
        }
        if (settings.getBoolean("frEq", false)) {
            var buses = new Bus[1];
            buses[0] = fxReturn;
            var route = new Route(12, 4, buses);
            routes.add(route);
        }{
            var buses = new Bus[3];
            buses[0] = mix;
            buses[1] = main;
            buses[2] = matrix;
            var route = new Route(12, 6, buses);
            routes.add(route);
        }{
            var buses = new Bus[1];
            buses[0] = matrix;
            var route = new Route(13, 0, buses);
            routes.add(route);
        }
        if (settings.getBoolean("lrFilter", false)) {
            var buses = new Bus[1];
            buses[0] = main;
            var route = new Route(13, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[1];
            buses[0] = input;
            var route = new Route(14, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[4];
            buses[0] = input;
            buses[1] = aux;
            buses[2] = fxReturn;
            buses[3] = mix;
            var route = new Route(15, 0, buses);
            routes.add(route);
        }
        // busDca extends route 15, the number createGroups checks, to main and matrix.
        if (settings.getBoolean("busDca", false)) {
            var buses = new Bus[2];
            buses[0] = main;
            buses[1] = matrix;
            var route = new Route(15, 0, buses);
            routes.add(route);
        }{
            var buses = new Bus[4];
            buses[0] = input;
            buses[1] = mix;
            buses[2] = main;
            buses[3] = matrix;
            var route = new Route(16, 0, buses);
            routes.add(route);
        }
        // assignRoutes receives the finished list together with the mixer model, after every
        // optional route is in place.
        groups.assignRoutes(routes, model);
        routeMap = groups;
    }

    /**
     * Each call builds a fresh ChannelModule for the bus, sharing this builder and routeMap and
     * getting a new NodeFactory built with 7.
     */
    @Override
    public final ChannelStrip<BaseMixerSession> createStrip(Bus bus) {
        return new ChannelModule(
            this,
            bus,
            routeMap,
            new NodeFactory(7)
        );
    }
}
