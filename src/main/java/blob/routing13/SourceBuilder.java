package blob.routing13;

import blob.dynamics2.InsertEffect;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.e4.Pair2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class SourceBuilder
{
	/**
	 * Holds the index mapper used when adding sources.
	 */
	public static final class HandlerHolder
	{
		public final IndexMapper mapper;
	
		public HandlerHolder (IndexMapper mapper)
		{
			this.mapper = mapper;
		}
	}

	/**
	 * Adds the modules of a bus to a new signal group.
	 */
	public static class SourceAdder
	{
		public final HandlerHolder holder;
		public final blob.mixsession.MixerBase<?> mixer;
		public boolean skipStereo = false;
		public SourceHandler handler;

		public SourceAdder (blob.mixsession.MixerBase<?> mxr, SourceBuilder.IndexMapper mapper)
		{
			mixer = mxr;
			holder = new HandlerHolder (mapper);
			handler = new blob.handlers.SourceFactory (22);
		}

		/**
		 * Builds a group named after the bus with id gid; rightFlag is never set through this
		 * path.
		 */
		public SignalGroup<SignalSource> buildGroup (int gid, blob.mixer20.Bus bus)
		{
			SignalGroup<SignalSource> group = createGroup (gid, bus);
			boolean skipStereo = this.skipStereo;
			HandlerHolder holder = this.holder;
			SourceHandler handler = this.handler;
			addSourcesFull (group, mixer, bus, false, skipStereo, holder, handler);
			return group;
		}
	}
	
	/**
	 * Creates a signal group for the given bus.
	 */
	public static SignalGroup<SignalSource> createGroup (int gid, blob.mixer20.Bus bus)
	{
		return new SignalGroup<SignalSource> (bus.name, gid, null);
	}

	/**
	 * Adds one source per enabled module, indexed by the module's own index.
	 * 
	 * @param group
	 *            target signal group
	 * @param mxr
	 *            routing container
	 * @param src
	 *            bus source type
	 */
	public static void addSources (SignalGroup<SignalSource> group, MixerBase<?> mxr, Bus src)
	{
		// Indexes come from each module's own index; i only counts enabled modules.
		int i = 0;
		for (ProcessorModule m : mxr.getChannelsOf (src))
		{
			if (!m.enabled)
				continue;
			SourceContext ret = new SourceContext (i, 1, m);
			int j = ret.module.channelState.index;
			SignalSource s = new SignalSource (j);
			s.label = m.settings.nameModel.fallback;
			s.sourceRef = m;
			group.members.add (s);
			i++;
		}
	}

	/**
	 * Adds one source per enabled module, indexed through the mapper.
	 * 
	 * @param group
	 *            target signal group
	 * @param mxr
	 *            routing container
	 * @param src
	 *            bus source type
	 * @param mapper
	 *            source mapper
	 */
	public static void addMappedSources (SignalGroup<SignalSource> group, MixerBase<?> mxr, Bus src, IndexMapper mapper)
	{
		// The context position counts only enabled modules and always uses side 1. With modules
		// enabled, disabled, enabled, the positions are 0 and 1.
		int i = 0;

		for (ProcessorModule m : mxr.getChannelsOf (src))
		{
			if (!m.enabled)
				continue;
			SourceContext ret = new SourceContext (i, 1, m);
			int j = mapper.map (ret);
			SignalSource s = new SignalSource (j);
			s.label = m.settings.nameModel.fallback;
			s.sourceRef = m;
			group.members.add (s);
			i++;
		}
	}

	/**
	 * Adds the sources with the default handler.
	 * 
	 * @param group
	 *            target signal group
	 * @param mxr
	 *            routing container
	 * @param src
	 *            bus source type
	 * @param mapper
	 *            source mapper
	 */
	public static void addSourcesDefault (SignalGroup<SignalSource> group, MixerBase<?> mxr, Bus src, IndexMapper mapper)
	{
		addSourcesWith (group, mxr, src, mapper, new blob.handlers.SourceFactory (22));
	}

	/**
	 * Adds one source per enabled module with side 0. Unless mono is set, a stereo module adds a
	 * second source with side 1, suffixed L and R. The mapper runs once per source in order, so a
	 * default CounterMapper numbers a stereo module then a mono one 0, 1, 2.
	 */
	public static void addSourcesFull (SignalGroup<SignalSource> group, MixerBase<?> mxr, Bus src, boolean rightFlag0, boolean mono, HandlerHolder hb, SourceHandler fac)
	{
		List<SignalSource> members = group.members;
		IndexMapper indexer = hb.mapper;
		int i = 0;
		for (ProcessorModule m : mxr.getChannelsOf (src))
		{
			int a;
			if (!m.enabled)
				continue;

			boolean rightFlag = rightFlag0;

			SourceContext ctx = new SourceContext (i, 0, m);

			a = indexer.map (ctx);
			SignalSource s = SignalSource.createFromSource (a, m);
			// The left or mono source routes to inputBus, the right one to sendBus.
			s.routeRef = m.inputBus;
			// Only the first source of a module gets rightFlag0; the right half keeps false.
			s.rightFlag = rightFlag;
			fac.apply (s, ctx);

			members.add (s);

			if (!mono && m.channelState.active)
			{
				// The source was already added, and the same object is updated in the list.
				s.suffix = "L";

				ctx = new SourceContext (i, 1, m);

				a = indexer.map (ctx);
				s = SignalSource.createFromSource (a, m);
				s.routeRef = m.sendBus;
				s.suffix = "R";

				fac.apply (s, ctx);

				members.add (s);
			}
			// Both halves of a stereo module share the same position i.
			i++;
		}
	}

	/**
	 * Adds mono and stereo sources of all enabled modules.
	 * 
	 * @param group
	 *            target signal group
	 * @param ref
	 *            routing container
	 * @param src
	 *            bus source type
	 * @param mapper
	 *            source mapper
	 * @param fac
	 *            handler applied to each new source
	 */
	public static void addSourcesWith (SignalGroup<SignalSource> group, MixerBase<?> ref, Bus src, IndexMapper mapper, SourceHandler fac)
	{
		addSourcesFull (group, ref, src, false, false, new HandlerHolder (mapper), fac);
	}

	/**
	 * Interface for index mapping logic.
	 */
	public interface IndexMapper
	{
		/**
		 * Maps a source context to a target index.
		 * 
		 * @param context
		 *            the source context
		 * @return the mapped index
		 */
		int map (SourceContext context);
	}

	public interface SourceHandler
	{
		void apply (SignalSource s, SourceContext ctx);
	}

	/**
	 * Module, position and side passed to mappers and handlers.
	 */
	public static final class SourceContext
	{
		public final ProcessorModule module;
		public final int index;
		/**
		 * In addSourcesFull, 0 is the left or mono source and 1 the right one.
		 */
		public final int side;

		public SourceContext (int idx, int side, ProcessorModule mod)
		{
			module = mod;
			index = idx;
			this.side = side;
		}
	}
	
	/**
	 * Thread-safe counting index mapper.
	 */
	public static final class CounterMapper implements IndexMapper
	{
		/**
		 * getAndIncrement hands out the value before the increment. Counting starts at 1 after the
		 * int constructor, otherwise at 0.
		 */
		public final AtomicInteger counter = new AtomicInteger ();

		public CounterMapper (int offset)
		{
			counter.set (1);
		}

		@Override
		public final int map (SourceContext context)
		{
			return counter.getAndIncrement ();
		}

		public CounterMapper ()
		{}
	}
	
	/**
	 * Pass-through mapper using the module's own index.
	 */
	public static final class IdentityMapper implements IndexMapper
	{
		@Override
		public final int map (SourceContext ctx)
		{
			return ctx.module.channelState.index;
		}
	}

	/**
	 * Binds each source to the module's insert at the given position.
	 */
	public static final class MappingHandler implements SourceHandler
	{
		public final int insertIndex;

		public MappingHandler (int insertIndex)
		{
			this.insertIndex = insertIndex;
		}

		@Override
		public final void apply (SignalSource s, SourceContext ctx)
		{
			// The context side becomes the pair's second value. insertIndex must be within the
			// module's inserts. removeEmptyGroups later drops sources bound this way.
			s.slotValue = new Pair2<InsertEffect, Integer> (ctx.module.inserts[insertIndex], ctx.side);
		}
	}
	
	/**
	 * Indexes run from 0 and labels from 1: length 3 gives indexes 0 to 2 labelled "1" to "3". A
	 * length of 0 or less adds nothing.
	 */
	public static void addNumbered (final SignalGroup<SignalSource> group, final int length)
	{
		int start = 0;
		int end = length;
		for (int i = start; i < end; i++)
		{
			SignalSource src = new SignalSource (i, String.valueOf (i + 1));
			group.members.add (src);
		}
	}
}
