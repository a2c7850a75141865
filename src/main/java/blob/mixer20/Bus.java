/*
 * Mixer bus that extends a channel with stereo, a parent bus, a channel-count override and an
 * ordered list of routes to other buses held as ChannelSlot entries. Route edits match buses by
 * instance, while containsRouteId matches by id. CountedRoute and RouteGroup wrap Routable values
 * so their count and index range can be set apart from the wrapped object.
 */
package blob.mixer20;

import java.util.ArrayList;
import java.util.List;

public final class Bus extends BaseChannel
{
	public List<ChannelSlot> routes = new ArrayList<>();
	public final ArrayList pendingRoutes = new ArrayList<>();

	public boolean stereo;
	public Bus parent;
	public int channelCountOverride;

	public Bus(Bus that)
	{
		// Only the scalar fields are copied, so the copy starts with empty routes and
		// pendingRoutes.
		super(that);
		this.stereo = that.stereo;
		this.parent = that.parent;
		this.channelCountOverride = that.channelCountOverride;
	}

	public static String typeName(int type)
	{
		switch (type)
		{
		case 0: return "Input";
		case 1: return "Aux";
		case 2: return "FX send";
		case 3: return "FX return";
		case 4: return "Mix";
		case 5: return "Group";
		case 6: return "Main";
		case 7: return "Matrix";
		case 8: return "DCA";
		// Unknown codes fall back to the number itself; for example, 9 gives "9".
		default: return String.valueOf(type);
		}
	}

	@Override
	public boolean isStereo() {
		return stereo;
	}

	@Override
	public Routable getParent() {
		return parent;
	}

	public static final class CountedRoute<T extends Routable> implements Routable
	{
		public final T route;

		/**
		 * Taken from the route once at construction and owned here afterwards; every other getter
		 * delegates to the wrapped route.
		 */
		public int count, firstIndex, lastIndex;

		public CountedRoute(final T route)
		{
			this.route = route;
			count = route.getCount();
			firstIndex = route.getFirstIndex();
			lastIndex = route.getLastIndex();
		}

		@Override
		public final boolean isStereo() {
			return route.isStereo();
		}

		@Override
		public final int getId() {
			return route.getId();
		}

		@Override
		public final int getKind() {
			return route.getKind();
		}

		@Override
		public final Routable getParent() {
			return route.getParent();
		}

		@Override
		public final int getType() {
			return route.getType();
		}

		@Override
		public final int getFirstIndex() {
			return firstIndex;
		}

		@Override
		public final int getLastIndex() {
			return lastIndex;
		}

		@Override
		public final int getCount() {
			return count;
		}

		@Override
		public final int getOffset() {
			return route.getOffset();
		}

		@Override
		public final String getName() {
			return route.getName();
		}
	}

	public static final class RouteGroup<T extends Routable>
	{
		public final T head;
		public final List<CountedRoute<T>> routes;

		public RouteGroup(final T head, final List<CountedRoute<T>> routes) {
			this.head = head;
			this.routes = routes;
		}
	}

	public void addRoute(final Bus chl)
	{
		routes.add(new ChannelSlot(chl));
	}

	public void insertRouteAfter(final Bus other, final Bus chl)
	{
		for (int i = 0; i < routes.size(); ++i)
		{
			// Matches the first slot holding that exact bus instance; if none matches, nothing is
			// inserted.
			if (routes.get(i).bus == other)
			{
				routes.add(i + 1, new ChannelSlot(chl));
				break;
			}
		}
	}

	public boolean containsRouteId(final int routeId)
	{
		for (int i = 0; i < routes.size(); ++i)
		{
			if (routes.get(i).bus.id == routeId)
				return true;
		}
		return false;
	}

	public final int getChannelCount() {
		// The override is used only when both it and count are positive; otherwise stereo doubles
		// count. Example: count 4, stereo, override 0 gives 8; count 4 with override 6 gives 6;
		// count 0 gives 0.
		return count <= 0 || channelCountOverride <= 0 ?
			(stereo ? 2 * count : count) : channelCountOverride;
	}

	public void removeRoute(final Bus chl)
	{
		for (int i = 0; i < routes.size(); ++i)
		{
			if (routes.get(i).bus == chl)
			{
				// Only the first slot holding that instance is removed, and any duplicates stay.
				routes.remove(i);
				break;
			}
		}
	}

	public Bus(String label, String name, int id) {
		super(label, name, id);
	}

	public Bus(String label, int id, int type, String name) {
		super(label, id, type, name);
	}

	public Bus(String label, String name, int id, int type, boolean stereo) {
		super(label, id, type, name);
		this.stereo = stereo;
	}
}
