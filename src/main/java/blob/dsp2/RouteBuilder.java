/*
 * Builds strips for one console session and holds the route table they share. Each constructor
 * casts the session model, picks a mode and fills an AttachmentLayout with Routes, each pairing a
 * number with the buses it applies to. A DspSession gets mode 1 and seventeen routes numbered 0 to
 * 16. A MixerBase gets mode 0 and thirteen routes, including 100 and 101. createStrip picks the
 * strip class from the mode and from whether the bus is the model's master or monitor bus.
 */
package blob.dsp2;

import blob.ju.MixerConnection;
import blob.dlive.DliveConsole;
import blob.session11.DspSession;
import blob.effects.quad.EffectBase;
import blob.strip6.EqualizerBuilder;
import blob.mixer20.Bus;
import blob.channels2.CompressorMonitorPlugin;
import blob.routing21.Dispatcher;
import blob.routing21.Route;
import blob.mixsession.MixerBase;
import blob.session9.FullMixerSession;
import blob.session9.MixerSessionBase;
import blob.strips4.ChannelStrip;
import blob.strips4.StripBuilder;

import java.util.ArrayList;

public final class RouteBuilder extends StripBuilder
{
	/**
	 * Always an AttachmentLayout, as both constructors create one; createStrip depends on that for
	 * its casts.
	 */
	public final Dispatcher routes;
	/**
	 * Selects the branch in createStrip: 1 for the DspSession constructor and 0 for the MixerBase
	 * one.
	 */
	public final int mode;

	public RouteBuilder(final DspSession console, MixerConnection managedSession)
	{
		super(console, managedSession);

		DliveConsole mc = (DliveConsole)console.model;

		this.mode = 1;

		final Dispatcher routes = new AttachmentLayout();
		{
			final ArrayList<Route> list = new ArrayList<Route>();

			// Each number from 0 to 16 appears once in this list, with bus lists from a single bus
			// (route 10) up to fourteen buses (route 9).
			list.add( new Route(10, 0, new Bus[] { mc.input }));
			list.add( new Route(12, 0, new Bus[] { mc.input }));
			list.add( new Route(0, 0, new Bus[] { mc.input, mc.fxReturn, mc.stereoInput, mc.fxSend, mc.aux, mc.stereoAux }));
			list.add( new Route(1, 0, new Bus[] { mc.input, mc.fxReturn, mc.stereoInput, mc.fxSend, mc.aux, mc.stereoAux, mc.stereoGroup, mc.main, mc.mono, mc.talkback }));
			list.add( new Route(2, 0, new Bus[] { mc.input, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.mono, mc.talkback, mc.stereoMatrix, mc.main }));
			list.add( new Route(3, 0, new Bus[] { mc.input }));
			list.add( new Route(7, 0, new Bus[] { mc.input }));
			list.add( new Route(11, 0, new Bus[] { mc.input }));
			list.add( new Route(14, 0, new Bus[] { mc.input }));
			list.add( new Route(6, 0, new Bus[] { mc.input, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.mono, mc.talkback, mc.stereoMatrix, mc.main }));
			list.add( new Route(8, 0, new Bus[] { mc.input, mc.stereoInput, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.mono, mc.talkback, mc.stereoMatrix, mc.main }));
			list.add( new Route(13, 0, new Bus[] { mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.mono, mc.talkback, mc.stereoMatrix, mc.main }));
			list.add( new Route(16, 0, new Bus[] { mc.fxSend, mc.stereoFxSend }));
			list.add( new Route(15, 0, new Bus[] { mc.fxSend, mc.stereoFxSend }));
			list.add( new Route(4, 0, new Bus[] { mc.input }));
			list.add( new Route(5, 0, new Bus[] { mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.mono, mc.talkback, mc.stereoMatrix, mc.main }));
			list.add( new Route(9, 0, new Bus[] { mc.input, mc.stereoInput, mc.fxSend, mc.dca, mc.muteGroup, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.mono, mc.talkback, mc.stereoMatrix, mc.main }));

			// Routes are handed over together with the console model, whose bus fields fill the
			// lists above.
			routes.assignRoutes(list, mc);
		}

		this.routes = routes;
	}

	public RouteBuilder(MixerBase console, MixerConnection managedSession)
	{
		super(console, managedSession);

		EffectBase mc = (EffectBase)console.model;

		this.mode = 0;

		final Dispatcher routes = new AttachmentLayout();
		{
			final ArrayList<Route> list = new ArrayList<Route>();
			list.add( new Route(10, 0, new Bus[] { mc.input }));
			// Routes 100 and 101 use the same numbers that FilterPipeline.onBuilt tests with
			// hasEntry; 100 covers inputs only and 101 covers output buses only.
			list.add( new Route(100, 0, new Bus[] { mc.input }));
			list.add( new Route(101, 0, new Bus[] { mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.stereoMatrix, mc.main }));
			list.add( new Route(7, 0, new Bus[] { mc.input }));
			list.add( new Route(12, 0, new Bus[] { mc.input }));
			list.add( new Route(6, 0, new Bus[] { mc.input, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.stereoMatrix, mc.main }));
			list.add( new Route(8, 0, new Bus[] { mc.input, mc.stereoInput, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.stereoMatrix, mc.main }));
			list.add( new Route(13, 0, new Bus[] { mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.stereoMatrix, mc.main }));
			list.add( new Route(4, 0, new Bus[] { mc.input }));
			list.add( new Route(5, 0, new Bus[] { mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.stereoMatrix, mc.main }));
			list.add( new Route(1, 0, new Bus[] { mc.input, mc.stereoInput, mc.aux, mc.stereoAux }));
			list.add( new Route(0, 0, new Bus[] { mc.input, mc.stereoInput, mc.aux, mc.stereoAux }));
			list.add( new Route(9, 0, new Bus[] { mc.input, mc.stereoInput, mc.dca, mc.muteGroup, mc.aux, mc.stereoAux, mc.group, mc.stereoGroup, mc.matrix, mc.stereoMatrix, mc.main }));
			routes.assignRoutes(list, mc);
		}

		this.routes = routes;
	}

	@Override
	public final ChannelStrip createStrip(final Bus bus)
	{
		final Dispatcher connections = this.routes;

		// Mode 1, and any value other than 0, takes the default branch.
		switch (this.mode)
		{
		default:
			EffectBase mc = (EffectBase)this.session.model;

			// Buses are compared by reference: the master bus gets a FullMixerSession, the monitor
			// bus a CompressorMonitorPlugin, and every other bus a MixerSessionBase.
			if (bus == mc.master)
				return new FullMixerSession(this, bus, (AttachmentLayout)connections);

			if (bus == mc.monitor)
				return new CompressorMonitorPlugin(this, bus, (AttachmentLayout)connections);

			return new MixerSessionBase(this, bus, (AttachmentLayout)connections);

		case 0:
			EffectBase dc = (EffectBase)this.session.model;

			// In mode 0 only the master bus gets a plain EqualizerBuilder; every other bus gets a
			// FilterPipeline, with its limiter and de-esser handling.
			if (bus == dc.master)
				return new EqualizerBuilder(this, bus, (AttachmentLayout)connections);
	
			return new FilterPipeline(this, bus, (AttachmentLayout)connections);
		}
	}
}
