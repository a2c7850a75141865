/*
 * Builds the strips for a session whose model is a TfMixerModel. The constructor fills a
 * RouteTable with a fixed list of routes, each tied to some of the model's buses, and keeps it
 * together with a SendStrip built on the same table. createStrip then gives every bus its own
 * ProcessorPlugin, and all of them share that one table as their dispatcher.
 */
package blob.console11;

import blob.mixer20.Bus;
import blob.ju.MixerConnection;
import blob.remote2.ListenerAdapter;
import blob.session10.MixerSession;
import blob.yamaha.tf.TfMixerModel;
import blob.routing21.Route;
import blob.compressor2.RouteTable;
import blob.console9.AbstractMixerSession;
import blob.strips4.ChannelStrip;
import blob.strips4.SendStrip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;
import java.util.List;

public final class RoutingRuleSet extends StripBuilder<AbstractMixerSession<?>>
{
	public final RouteTable routeTable;
	public final boolean softMixer;
	public final SendStrip<?> sendStrip;

	public RoutingRuleSet( MixerSession session, MixerConnection conn )
	{
		super( session, conn );
		softMixer = session.isSoftMixer();

		// The cast throws ClassCastException if the session's model is any other type, before any
		// routing is built.
		final TfMixerModel model = (TfMixerModel)session.model;

		final RouteTable routing = new RouteTable();

		// each route: id, offset and the buses it applies to
		ArrayList<Route> routes = new ArrayList<>();
		routes.add( new Route( 8, 0, model.inputBus,  model.mixBus, model.matrixBus ));
		routes.add( new Route( 0, 0, model.inputBus ));
		routes.add( new Route( 1, 0, model.inputBus, model.mixBus, model.stMix, model.mainBus, model.sub ));

		routes.add( new Route( 9, 0, model.inputBus, model.auxBus, model.fxReturnBus,
			model.mixBus, model.stMix, model.mainBus, model.fxSendBus, model.matrixBus ));

		routes.add( new Route( 2, 0, model.inputBus, model.auxBus, model.fxReturnBus ));
		routes.add( new Route( 3, 0, model.auxBus, model.matrixBus ));
		routes.add( new Route( 4, 0, model.inputBus, model.auxBus, model.mainBus, model.sub ));
		routes.add( new Route( 18, 0, model.inputBus, model.auxBus ));
		routes.add( new Route( 7, 0, model.inputBus  ));
		routes.add( new Route( 17, 0, model.sub ));

		routes.add( new Route( 5, 0, model.inputBus, model.mixBus, model.stMix, model.mainBus, model.matrixBus ));
		routes.add( new Route( 12, 0, model.auxBus, model.fxReturnBus, model.sub ));
		routes.add( new Route( 11, 0, model.inputBus,  model.auxBus, model.fxReturnBus, model.mainBus ));
		routes.add( new Route( 10, 0, model.inputBus,  model.auxBus, model.fxReturnBus, model.stMix ));
		routes.add( new Route( 14, 0, model.inputBus,  model.auxBus, model.fxReturnBus, model.stMix ));
		routes.add( new Route( 6, 0, model.mixBus, model.mainBus ));

		// All sixteen routes, each with offset 0, are handed over in one call, and the table
		// reaches routeTable and the SendStrip only after this call.
		routing.assignRoutes( routes, model );

		routeTable = routing;

		sendStrip = new SendStrip<>( this, blob.mixer6.MixerModel.defaultBus, routing );
	}

	@Override
	public final ChannelStrip<AbstractMixerSession<?>> createStrip( Bus bus )
	{
		// Each call creates a fresh ListenerAdapter bound to this builder, while the route table
		// is the same object for every strip.
		return new ProcessorPlugin( this, bus, routeTable, new ListenerAdapter( 17, this ));
	}
}
