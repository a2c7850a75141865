/*
 * Builds channel strips that all share one route table. The constructor fills a single
 * ChannelSetup with sixteen routes, assigns them against the session's mixer model, and stores it;
 * createStrip then passes that same instance to every new ChannelStrip.
 */
package blob.channel2;

import blob.mixer20.Bus;
import blob.ju.MixerConnection;
import blob.console.ConsoleModel;
import blob.mixer6.MixerModel;
import blob.routing21.Route;

import java.util.ArrayList;

/** Builds ChannelStrip instances that share one route table */
public final class ChannelStripFactory extends blob.strips4.StripBuilder<ConsoleModel>
{	
	/**
	 * Shared by every strip this factory creates; it is set only after the routes are assigned.
	 */
	public final ChannelSetup setup;
	
	public ChannelStripFactory(ConsoleModel session, MixerConnection connection)
	{
		super(session, connection);
		
		final MixerModel mixer = session.model;
		final ChannelSetup setup = new ChannelSetup();
		
		final ArrayList<Route> routes = new ArrayList<Route>();		
		// The first numbers, 0 to 16 except 3, are the same values ChannelStrip tests with
		// hasEntry. Each route also gets 0 and its own int array.
		routes.add(new Route(7, 0, new int[] { 0 }));
		routes.add(new Route(16, 0, new int[] { 0 }));
		routes.add(new Route(8, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(4, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(10, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(13, 0, new int[] { 0, 4, 7, 6, 8 }));
		routes.add(new Route(5, 0, new int[] { 0 }));
		routes.add(new Route(0, 0, new int[] { 0 }));
		routes.add(new Route(6, 0, new int[] { 0, 4 }));
		routes.add(new Route(12, 0, new int[] { 4 }));
		routes.add(new Route(1, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(2, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(9, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(15, 0, new int[] { 0, 4, 7, 6, 8 }));
		routes.add(new Route(11, 0, new int[] { 0, 4, 7, 6 }));
		routes.add(new Route(14, 0, new int[] { 0, 4, 7, 6 }));
		
		// Routes are assigned against the mixer model before the table is stored and shared.
		setup.assignRoutes(routes, mixer);
		this.setup = setup;
	}
	
	@Override
	public final blob.strips4.ChannelStrip<ConsoleModel> createStrip(final Bus bus)
	{ return new ChannelStrip(this, bus, this.setup); }
}
