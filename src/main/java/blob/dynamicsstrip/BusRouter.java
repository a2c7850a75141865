/*
 * Sets a mix bus to Mix, Group or Matrix and, for Matrix, links its routes to source channels by
 * label. Each BusRoute holds label, level and on prefs; a label change picks the matching channel
 * and queues tasks on the event bus. applyRoutes then rebinds each send of a channel according to
 * the type of the bus it feeds.
 */
package blob.dynamicsstrip;

import blob.channel9.MixBusChannel;
import blob.vi.BaseConsole;
import blob.dynamics2.ParamKeys;
import blob.queue.TaskRunner;
import blob.queue.DispatchTask;
import blob.layer3.LayerTask;
import blob.mixer15.SendTrack;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.model.DataModelNode;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.HasLabel;
import blob.param4.Parameter2;
import blob.util2.StringUtils;

public final class BusRouter extends DataModelNode implements HasLabel, Callback
{
	public final BusListener listener = new BusListener();
	public final MixerBase<?> mixer;
	public final BusRoute[] routes;
	public final Slot<Integer> busType;

	public final class BusRoute implements Callback<String>
	{
		public ProcessorModule route;
		public final BusRouter router = BusRouter.this;
		public final Slot<String> label;
		public final Slot<Float> level;
		public final Slot<Boolean> enabled;

		// Links the route to the channel whose shortened name matches the label
		@Override
		public void onValueChanged(final String value, final Object sender)
		{
			final MixerBase<?> mixer = BusRouter.this.mixer;
			final ProcessorModule oldRoute = this.route;

			// An empty label clears the link; otherwise the first channel whose name, passed
			// through StringUtils.truncate with 6, equals the label wins.
			ProcessorModule newRoute = null;
			if (!value.isEmpty())
			{
				for (final ProcessorModule channel : mixer.channels)
				{
					final String bufferId = channel.settings.nameModel.get();
					if (StringUtils.truncate(6, bufferId).equals(value))
					{
						newRoute = channel;
						break;
					}
				}
			}

			this.route = newRoute;

			if (oldRoute != null)
			{
				// The previous channel gets its DispatchTask even when the new link is the same
				// channel.
				mixer.connection.eventBus.execute(new DispatchTask(4, this, oldRoute));
			}

			if (newRoute == null)
			{ return; }

			mixer.connection.eventBus.execute(new LayerTask(1, BusRouter.this, newRoute));
		}

		public BusRoute(final MixBusChannel bus, final int index)
		{
			final MixerBase<?> mixer = bus.session;

			// The label pref is keyed by the bus delegate's slot description and listens to this
			// route, so setting it relinks.
			this.label = mixer.dataSource.stringPref(bus.delegate.getSlotDescription(index), "");
			bus.engine.put(this.label);
			this.label.addListener(this);

			this.level = mixer.dataSource.scopedFloatPref(bus.delegate.getSlotShortName(index), 0,
					bus.mixer.decayCurve);
			bus.engine.put(this.level);

			this.enabled = mixer.dataSource.booleanPref(bus.delegate.getSlotName(index), false);
			bus.engine.put(this.enabled);
		}
	}

	public final class BusListener implements Callback
	{
		@Override
		public void onValueChanged(Object value, Object sender)
		{
			final String name = (String) value;

			for (final BusRoute route : routes)
			{
				final Slot<String> label = route.label;
				// Linked routes and empty labels are skipped; the others rerun the lookup with
				// their current label, so a label that matched no channel earlier gets another
				// try.
				if (route.route != null || label.get().isEmpty())
				{ continue; }
				route.onValueChanged(label.get(), route);
			}
		}
	}

	@Override
	public void onValueChanged(final Object value, final Object sender)
	{
		final Integer type = (Integer) value;
		final MixerBase<?> mixer = this.mixer;
		// A type change is handled by queuing a TaskRunner on the connection's event bus.
		mixer.connection.eventBus.execute(new TaskRunner(5, this));
	}

	public void applyRoutes(final ProcessorModule channel)
	{
		final SendTrack[] sends = channel.main.sends;
		for (int i = 0; i < sends.length; ++i)
		{
			// Every send must be a RouteChannel, and slot.index serves directly as an index into
			// mixer.channels.
			final RouteChannel slot = (RouteChannel) sends[i];

			final ProcessorModule bus = this.mixer.channels[slot.index];

			final BusRouter busRouter = (BusRouter) bus.root.findChildContainer("busCfg");
			final int busType = busRouter.busType.get();

			// Type 2 is Matrix in getLabel's options: the send follows the matrix route that
			// points at this channel, or is cleared when none does, while Mix and Group sends keep
			// their own params.
			if (busType == 2)
			{
				boolean linked = false;

				final BusRoute[] routes = busRouter.routes;
				for (final BusRoute route : routes)
				{
					if (route.route == channel)
					{
						slot.bindToBus(route);
						linked = true;
						break;
					}
				}

				if (!linked)
				{
					slot.clearBinding();
				}
			}
			else
			{
				slot.useOwnParams();
			}
		}

		channel.main.createSendsView(channel, mixer);
	}

	@Override
	public Parameter2 getLabel()
	{
		return new SteppedSlider("Bus Type", new Option("Mix", 0, 0), new Option("Group", 1, 1),
				new Option("Matrix", 2, 2));
	}

	public BusRouter(final MixBusChannel channel)
	{
		mixer = channel.session;
		routes = new BusRoute[((BaseConsole) mixer).getBufferSize()];

		for (int i = 0; i < routes.length; ++i)
		{
			routes[i] = new BusRoute(channel, i);
		}

		// The last eight mix buses default to matrix, the ones after the first eight to group
		final MixerModel model = mixer.model;
		int busType = 0;
		final int id = channel.index;
		// Example with 24 mix buses: indices 16 to 23 default to 2, 8 to 15 to 1, and 0 to 7 to 0;
		// the matrix test runs first, so with 16 buses every index from 8 up gets 2.
		if (id >= model.mixBus.count - 8)
		{
			busType = 2;
		}
		else if (id >= 8)
		{
			busType = 1;
		}

		this.busType = ((BaseConsole) mixer).dataSource.intPref(channel.delegate.getSubLabel(), busType, this);
		channel.engine.put(this.busType);
		this.busType.addListener(this);
		bindTyped(ParamKeys.TYPE, this.busType);
	}
}
