package blob.channel13;

import blob.digico2.DigicoConsole;
import blob.ju.MixerConnection;
import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;

/**
 * Builds the channel strips of a DiGiCo SD session. One route table, made here, is shared by every
 * strip: route 0 (pan) applies to the input, mix and group buses, so DCA strips get none.
 */
public final class ChannelFactory extends StripBuilder<DigicoConsole> {

	public final Dispatcher routes = new Dispatcher();

	public ChannelFactory(DigicoConsole console, MixerConnection connection) {
		super(console, connection);
		MixerModel model = console.model;
		ArrayList<Route> list = new ArrayList<>();
		list.add(new Route(0, 0, model.inputBus, model.mixBus, model.groupBus));
		routes.assignRoutes(list, model);
	}

	@Override
	public final ChannelStrip<DigicoConsole> createStrip(Bus bus) {
		return new ChannelNode(this, bus, routes);
	}
}
