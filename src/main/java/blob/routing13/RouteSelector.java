/*
 * Finds which source feeds a module's chosen tap and keeps it as its value. While it has
 * listeners, it listens to the section's source-select slot, to both slots of every tap's first
 * source binding and to the routing, and refreshes on any change. The first addListener binds all
 * of these, and removing the last listener or clearing unbinds them.
 */
package blob.routing13;

import blob.dynamics2.ChannelSection;
import blob.dynamics2.SinkSection;
import blob.pref.ValueHolder;
import blob.module.ProcessorModule;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Tracks the source that is routed to the selected tap of a module.
 */
public final class RouteSelector extends ValueHolder<Match<SignalSource>> implements Refreshable, Callback
{
	public final ChannelSection section;

	public final SinkSection[] ports;

	public Slot<Integer> routeIndexValue;
	public final ProcessorModule sourceRef;

	/**
	 * -1 means the tap comes from routeIndexValue instead.
	 */
	public final int fixedIndex;
	public final ConsoleRouting routing;

	public RouteSelector (ConsoleRouting mxr, ProcessorModule ref, int bid)
	{
		super (null);
		sourceRef = ref;
		routing = mxr;
		fixedIndex = bid;

		section = ref.settings;
		ports = section.taps;
	}

	@Override
	public final Match<SignalSource> get ()
	{
		// With no listeners nothing keeps value current, so the match is computed afresh.
		if (listeners.size () == 0)
			return findSource ();
		else
			return value;
	}

	/**
	 * Detaches from the same slots that addListener attached to.
	 */
	public final void unbind ()
	{
		if (routeIndexValue != null)
			routeIndexValue.removeListener (this);

		for (SinkSection port : ports)
		{
			Binding bkm = port.sources[0];

			Slot<Integer> s = bkm.secondSlot ();
			if (s != null)
				s.removeListener (this);

			Slot<Integer> t = bkm.firstSlot ();
			if (t != null)
				t.removeListener (this);
		}

		routing.removeListener (this);
	}

	/**
	 * Called when one of the watched slots changes.
	 */
	@Override
	public final void onValueChanged (Object key, Object value)
	{
		refresh ();
	}

	public final void onChanged ()
	{
		refresh ();
	}

	/**
	 * With fixedIndex -1 and a select value of 5 on 3 ports, index 5 is out of range and 0 is
	 * used, as it is when there is no select slot.
	 */
	public final int resolveIndex ()
	{
		int index = fixedIndex != -1
			? fixedIndex
			: routeIndexValue != null
				? routeIndexValue.get ()
				: 0;

		return index >= 0 && index < ports.length
			? index
			: 0;
	}

	public final Match<SignalSource> findSource ()
	{
		int index = resolveIndex ();

		// With no ports resolveIndex still returns 0, so this check is what makes the result null.
		if (index < ports.length)
		{
			Binding badge = ports[index].sources[0];

			Slot<Integer> idx = badge.secondSlot ();
			Slot<Integer> gid = badge.firstSlot ();

			if (idx != null)
			{
				GroupList<SignalSource> groups = routing.groupsAt (index);
				// Pairs are built for active modules so that the match is looked up among paired
				// entries.
				if (sourceRef.channelState.active)
				{
					groups = groups.withStereoPairs ();
				}
				int srcIndex = idx.get ();
				if (gid == null)
					return groups.findFirstAt (srcIndex);

				// With a group slot, members are matched on their index field rather than through
				// sourceAt, and a StereoPair carries its own, possibly renumbered, index.
				int groupId = gid.get ();
				// within the group, match by the source's own index
				for (SignalGroup<SignalSource> group : groups.groups)
				{
					if (group.id != groupId)
						continue;
					for (SignalSource src : group.members)
					{
						if (src.index == srcIndex)
							return new Match<SignalSource> (group, src);
					}
				}
			}
		}

		return null;
	}

	public final void refresh ()
	{
		Match<SignalSource> nv = findSource ();

		transfer (nv, this, this);
	}

	@Override
	public final void addListener (Callback<Match<SignalSource>> callback)
	{
		// Binding happens only for the first listener and only when there are ports, and refresh
		// fills value before the callback is registered.
		if (listeners.isEmpty ())
		{
			if (ports.length != 0)
			{
				routeIndexValue = section.getSourceSelect ();
				if (routeIndexValue != null)
					routeIndexValue.addListener (this);

				for (SinkSection port : ports)
				{
					Binding bkm = port.sources[0];

					Slot<Integer> s = bkm.secondSlot ();
					if (s != null)
						s.addListener (this);

					Slot<Integer> t = bkm.firstSlot ();
					if (t != null)
						t.addListener (this);
				}

				routing.addListener (this);
				refresh ();
			}
		}
		super.addListener (callback);
	}

	@Override
	public final void removeListener (Callback<Match<SignalSource>> callback)
	{
		// Unbinds only when the last listener is gone.
		super.removeListener (callback);
		if (listeners.isEmpty ())
		{
			unbind ();
		}
	}

	@Override
	public final void clearListeners ()
	{
		super.clearListeners ();
		unbind ();
	}
}
