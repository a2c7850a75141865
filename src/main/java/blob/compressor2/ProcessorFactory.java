/*
 * Creates CompressorModel strips for a mixer session. The constructor builds one RouteTable from a
 * fixed list of routes and the session's model, and every strip made by createStrip receives that
 * same table. Routing is therefore set up once per factory, and all strips from it share that
 * single table instance.
 */
package blob.compressor2;

import blob.ju.MixerConnection;
import blob.mixsession.MixerBase;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.routing21.Route;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;

public final class ProcessorFactory
extends StripBuilder<MixerBase<?>> {

	public final RouteTable routes;

	public ProcessorFactory(MixerBase x, MixerConnection y) {
		super(x, y);
		MixerModel model = x.model;
		RouteTable routes = new RouteTable();
		ArrayList<Route> routeList = new ArrayList();
		// Each route takes a leading number, 0, and an int array. The leading numbers cover 1
		// through 16, each once, listed out of numeric order; assignRoutes takes the whole list
		// together with the session model.
		routeList.add(new Route(2, 0, new int[]{0, 3, 2, 5}));
		routeList.add(new Route(3, 0, new int[]{0}));
		routeList.add(new Route(4, 0, new int[]{0}));
		routeList.add(new Route(16, 0, new int[]{0, 3, 2, 5, 6}));
		routeList.add(new Route(5, 0, new int[]{0, 3, 2, 5, 4, 7, 6}));
		routeList.add(new Route(7, 0, new int[]{0, 3, 2, 5, 4, 7, 6}));
		routeList.add(new Route(8, 0, new int[]{0, 3}));
		routeList.add(new Route(6, 0, new int[]{0, 3, 2, 5}));
		routeList.add(new Route(9, 0, new int[]{0, 3, 2, 5, 4, 7, 6}));
		routeList.add(new Route(10, 0, new int[]{0, 3, 2, 5, 4, 7, 6}));
		routeList.add(new Route(11, 0, new int[]{0, 3, 2, 5, 4, 7, 6}));
		routeList.add(new Route(12, 0, new int[]{0, 3, 2, 5, 4, 7, 6}));
		routeList.add(new Route(1, 0, new int[]{0, 6}));
		routeList.add(new Route(13, 0, new int[]{0, 3, 2, 5, 4}));
		routeList.add(new Route(14, 0, new int[]{0, 3, 2, 5, 4, 7}));
		routeList.add(new Route(15, 0, new int[]{0, 4, 7}));
		routes.assignRoutes(routeList, model);
		this.routes = routes;
	}

	@Override
	public final ChannelStrip<MixerBase<?>> createStrip(Bus y) {
		// A new strip is made on each call, but the routes object is shared by all of them.
		return new CompressorModel(this, y, this.routes);
	}
}
