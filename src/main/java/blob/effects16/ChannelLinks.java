/*
 * Builds the link strips for a mixer: 32 input-channel strips and 32 mix/matrix bus strips. Each
 * strip holds Conditions that pair a boolean preference (default true) with a handler. Every
 * condition pref is registered with the console and gets a MixerStateHandler, and each channel
 * whose link is an EffectState with a processor gets a LinkListener on its band value. Band value
 * changes flow through relink into updateStrips, which moves the channel into or out of the strips
 * whose slot equals that value. Strips stay inactive until the connection state machine reports a
 * first connect or a reconnect; activate then refreshes and rebuilds them all.
 */
package blob.effects16;

import blob.singleton.Singleton;
import blob.channeleq.LinkedBandBase;
import blob.adapter2.EqBandAdapter;
import blob.fxpanel.EffectDispatcher;
import blob.handlers.ParamFactory;
import blob.connection2.TransitionKind;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.dispatch2.Registry;
import blob.items.ThemeSupport;
import blob.handlers.ConsoleSettingsFactory;
import blob.handlers.SourceFactory;
import blob.channellink3.Binding;
import blob.mixer20.Bus;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.MultiFactory;
import blob.pref.PrefFactory;
import blob.paths2.RackPaths;
import blob.routing.ModuleFactory;
import blob.binding7.Slot;
import blob.surface.MixerStateHandler;
import blob.surface.PaflFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@Singleton("links")
public class ChannelLinks implements TransitionListener
{

	/**
	 * The constructor subscribes to this context's connection state machine, and unregister uses
	 * this field to remove that subscription.
	 */
	private final MixerBase<?> context;

	/**
	 * These arrays are backed by FilterNode and GainNode arrays, so storing any other Binding
	 * subtype throws ArrayStoreException.
	 */
	public final Binding[] channelStrips = new FilterNode[32];

	public final Binding[] busStrips = new GainNode[32];

	/**
	 * Holds both strip arrays in one list, channel strips first and then bus strips; updateStrips
	 * and activate walk it.
	 */
	private final List<Binding> strips = new ArrayList<Binding>();

	public ChannelLinks(MixerBase<?> context, RackPaths paths)
	{
		this.context = context;
		// Declared outside the loops because it holds the 1-based link number in the first loop
		// and is then reused as the bus loop counter.
		int index8;
		// input channel links
		for (int index5 = 0; index5 < this.channelStrips.length; ++index5)
		{
			// Links are numbered from 1, so array slot 0 becomes link 1, and that number feeds
			// both the FilterNode and every path built below.
			index8 = 1 + index5;
			// A one-element bus array passed to the node; its entry is also the numerator for each
			// ToMix and ToMatrix ValueGuard below.
			Bus[] pivot = {context.model.inputBus};
			Binding handle = new FilterNode(index8, context, pivot);
			Registry registry = context.registry;
			PrefFactory handler = context.prefs;

			Slot<Boolean> created = handler.booleanPref(paths.linkInputPath(
					index8).concat("/Fader"), true);
			blob.mixer.ModuleFactory handler2 = new blob.mixer.ModuleFactory(0x19);
			handle.listeners.add(new Binding.Condition(created, handler2));

			created = handler.booleanPref(paths.linkInputPath(index8).concat(
					"/ChannelOn"), true);
			EffectDispatcher handler3 = new EffectDispatcher(0x19);

			handle.listeners.add(new Binding.Condition(created, handler3));

			created = handler.booleanPref(paths.linkInputPath(index8).concat(
					"/MuteAssignment"), true);
			ParamFactory handler4 = new ParamFactory(0x16);

			handle.listeners.add(new Binding.Condition(created, handler4));

			created = handler.booleanPref(paths.linkInputPath(index8).concat(
					"/DCAAssignment"), true);
			blob.mixer.ModuleFactory handler6 = new blob.mixer.ModuleFactory(0x1A);

			handle.listeners.add(new Binding.Condition(created, handler6));

			// MixSend and MixOn each get their own condition, and every ToMix ValueGuard below is
			// also built with both slots, so they must exist before the loop.
			created = handler.booleanPref(paths.linkInputPath(index8).concat(
					"/MixSend"), true);
			Slot<Boolean> created2 = handler.booleanPref(paths.linkInputPath(
					index8).concat("/MixOn"), true);
			ParamFactory handler8 = new ParamFactory(0x17);
			handle.listeners.add(new Binding.Condition(created, handler8));
			ParamFactory handler9 = new ParamFactory(0x17);
			handle.listeners.add(new Binding.Condition(created2, handler9));

			// Adds one condition per mix bus: with 4 mixes this creates ToMix,0/On through
			// ToMix,3/On under the link's path. The path is built with + rather than concat, with
			// the same result.
			for (int index4 = 0; index4 < context.model.mixBus.count; ++index4)
			{
				Slot<Boolean> toMix = handler.booleanPref(paths
						.linkInputPath(index8)
						+ "/ToMix," + index4 + "/On", true);
				Bus numerator = pivot[0];
				Bus denominator = context.model.mixBus;
				Binding.ValueGuard handler10 = new Binding.ValueGuard(numerator, denominator,
						index4, created2, created);

				handle.listeners.add(new Binding.Condition(toMix, handler10));
			}

			// This flag is checked once, at construction: when mixerState.valid is true these
			// conditions are never created, and a later change to the flag does not add them.
			if (!context.mixerState.valid)
			{
				created = handler.booleanPref(paths.linkInputPath(index8)
						.concat("/HeadAmp/Gain"), true);
				SourceFactory handler11 = new SourceFactory(0x1C);

				handle.listeners.add(new Binding.Condition(created, handler11));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/ChannelPatch"),
						true);
				ConsoleSettingsFactory handler12 = new ConsoleSettingsFactory(
						0x1B);

				handle.listeners.add(new Binding.Condition(created, handler12));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/ChannelGain"),
						true);
				EffectTypeAdapter handler13 = new EffectTypeAdapter(0x0);

				handle.listeners.add(new Binding.Condition(created, handler13));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/Filters"), true);
				EffectModelAdapter handler14 = new EffectModelAdapter(0x0);

				handle.listeners.add(new Binding.Condition(created, handler14));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/Dynamics,0"),
						true);
				MultiFactory handler15 = new MultiFactory(0x15);

				handle.listeners.add(new Binding.Condition(created, handler15));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/EQ"), true);
				EffectTypeAdapter handler16 = new EffectTypeAdapter(0x16);

				handle.listeners.add(new Binding.Condition(created, handler16));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/Dynamics,1"),
						true);
				ThemeSupport handler17 = new ThemeSupport(0x11);

				handle.listeners.add(new Binding.Condition(created, handler17));

				created = handler.booleanPref(
						paths.linkInputPath(index8).concat("/Proc"), true);
				ParamFactory handler18 = new ParamFactory(0x17);

				handle.listeners.add(new Binding.Condition(created, handler18));

				created = handler.booleanPref(paths
						.linkInputPath(index8)
						.concat("/Insert"), true);

				PaflFactory handler20 = new PaflFactory(0x11);

				handle.listeners.add(new Binding.Condition(created, handler20));

				created = handler.booleanPref(paths
						.linkInputPath(index8)
						.concat("/Delay"), true);

				ParamFactory handler21 = new ParamFactory(0x12);

				handle.listeners.add(new Binding.Condition(created, handler21));

				created = handler.booleanPref(paths
						.linkInputPath(index8)
						.concat("/PanRouting"), true);

				ModuleFactory handler21_1 = new ModuleFactory(0xE);

				handle.listeners.add(new Binding.Condition(created, handler21_1));

				// MatrixOn is created before the matrix loop because every ToMatrix guard is built
				// from it and from MatrixSend.
				created = handler.booleanPref(paths
						.linkInputPath(index8)
						.concat("/MatrixSend"), true);
				Slot<Boolean> matrixOn = handler.booleanPref(paths
						.linkInputPath(index8)
						.concat("/MatrixOn"), true);
				ParamFactory onOnChange2 = new ParamFactory(0x17);

				handle.listeners.add(new Binding.Condition(created, onOnChange2));
				ParamFactory onOnChange3 = new ParamFactory(0x17);

				handle.listeners.add(new Binding.Condition(matrixOn,
						onOnChange3));

				for (int index4 = 0; index4 < context.model.matrixBus.count; ++index4)
				{
					Slot<Boolean> toMatrix = handler.booleanPref(paths
							.linkInputPath(index8)
							+ "/ToMatrix," + index4 + "/On", true);
					Bus numerator = pivot[0];
					Bus denominator = context.model.matrixBus;
					Binding.ValueGuard onOnChange = new Binding.ValueGuard(numerator, denominator,
							index4, matrixOn, created);

					handle.listeners.add(new Binding.Condition(toMatrix, onOnChange));
				}
			}

			// every link condition pref is registered with the console
			Iterator<Binding.Condition> iterator = handle.listeners.iterator();
			// Runs after all conditions are added, so the conditional prefs and the
			// per-destination prefs are registered too.
			while (iterator.hasNext())
			{
				registry.put(iterator.next().predicate);
			}

			this.channelStrips[index5] = handle;
		}

		// Added after the loop, so strips holds all 32 channel strips in link order before any bus
		// strip.
		this.strips.addAll(Arrays.asList(this.channelStrips));

		// mix and matrix bus links
		for (index8 = 0; index8 < this.busStrips.length; ++index8)
		{
			int index6 = 1 + index8;
			// Bus strips cover both buses; pivots2[0], the mix bus, is the numerator for each
			// ToMatrix guard below.
			Bus[] pivots2 = {context.model.mixBus, context.model.matrixBus};
			Binding target2 = new GainNode(index6, context, pivots2);

			Registry handler22 = context.registry;
			PrefFactory handler23 = context.prefs;

			Slot<Boolean> loop = handler23.booleanPref(paths
					.linkOutputPath(index6)
					.concat("/Fader"), true);
			SourceFactory handler24 = new SourceFactory(0x1D);

			target2.listeners.add(new Binding.Condition(loop, handler24));

			loop = handler23.booleanPref(paths
					.linkOutputPath(index6)
					.concat("/ChannelOn"), true);
			EffectTypeAdapter handler25 = new EffectTypeAdapter(0x1);

			target2.listeners.add(new Binding.Condition(loop, handler25));

			loop = handler23.booleanPref(paths
					.linkOutputPath(index6)
					.concat("/MuteAssignment"), true);
			EffectModelAdapter handler2_1 = new EffectModelAdapter(0x1);

			target2.listeners.add(new Binding.Condition(loop, handler2_1));

			loop = handler23.booleanPref(paths
					.linkOutputPath(index6)
					.concat("/DCAAssignment"), true);
			MultiFactory handler27 = new MultiFactory(0x16);

			target2.listeners.add(new Binding.Condition(loop, handler27));

			// The same one-time check as for input links; when it fails, a bus strip has only its
			// Fader, ChannelOn, MuteAssignment and DCAAssignment conditions.
			if (!context.mixerState.valid)
			{
				loop = handler23.booleanPref(paths
						.linkOutputPath(index6)
						.concat("/Filters"), true);
				EqBandAdapter handler28 = new EqBandAdapter(0x17);

				target2.listeners.add(new Binding.Condition(loop, handler28));

				loop = handler23.booleanPref(paths
						.linkOutputPath(index6)
						.concat("/Dynamics,0"), true);
				ThemeSupport handler29 = new ThemeSupport(0x12);

				target2.listeners.add(new Binding.Condition(loop, handler29));

				loop = handler23.booleanPref(paths
						.linkOutputPath(index6)
						.concat("/EQ"), true);
				PaflFactory handler30 = new PaflFactory(0x12);

				target2.listeners.add(new Binding.Condition(loop, handler30));

				loop = handler23.booleanPref(paths
						.linkOutputPath(index6)
						.concat("/Proc"), true);
				ParamFactory handler31 = new ParamFactory(0x17);

				target2.listeners.add(new Binding.Condition(loop, handler31));

				loop = handler23.booleanPref(paths
						.linkOutputPath(index6)
						.concat("/Insert"), true);
				ParamFactory handler33 = new ParamFactory(0x13);

				target2.listeners.add(new Binding.Condition(loop, handler33));

				loop = handler23.booleanPref(paths.linkOutputPath(index6)
						.concat("/Delay"), true);
				ModuleFactory handler34 = new ModuleFactory(0xF);

				target2.listeners.add(new Binding.Condition(loop, handler34));

				loop = handler23.booleanPref(paths.linkOutputPath(index6)
						.concat("/PanRouting"), true);
				ConsoleSettingsFactory handler36 = new ConsoleSettingsFactory(
						0x1C);

				target2.listeners.add(new Binding.Condition(loop, handler36));

				loop = handler23
						.booleanPref(paths.linkOutputPath(index6).concat(
								"/MatrixSend"), true);
				Slot<Boolean> bindSlotBool_on = handler23.booleanPref(paths
						.linkOutputPath(index6)
						.concat("/MatrixOn"), true);
				ParamFactory onOnChange = new ParamFactory(0x17);

				target2.listeners.add(new Binding.Condition(loop, onOnChange));
				ParamFactory onOnChange2 = new ParamFactory(0x17);

				target2.listeners.add(new Binding.Condition(bindSlotBool_on,
						onOnChange2));

				for (int destConditionIndex = 0; destConditionIndex < context.model.matrixBus.count; ++destConditionIndex)
				{
					Slot<Boolean> bindSlotBool = handler23.booleanPref(paths
							.linkOutputPath(index6)
							+ "/ToMatrix," + destConditionIndex + "/On",
							true);

					Binding.ValueGuard handler;
					handler = new Binding.ValueGuard(pivots2[0], context.model.matrixBus,
							destConditionIndex, bindSlotBool_on, loop);

					target2.listeners.add(new Binding.Condition(bindSlotBool,
							handler));
				}
			}

			for (Iterator<Binding.Condition> it2 = target2.listeners.iterator(); it2
					.hasNext();)
			{
				Binding.Condition listener = it2.next();
				handler22.put(listener.predicate);
			}

			this.busStrips[index8] = target2;
		}

		// Bus strips follow the channel strips in the shared list, so strips ends up with 64
		// entries.
		this.strips.addAll(Arrays.asList(this.busStrips));

		// A channel whose link is not an EffectState, or whose processor is null, gets no band
		// listener from this class.
		for (Iterator<ProcessorModule> it3 = Arrays.asList(context.channels).iterator(); it3
				.hasNext();)
		{
			ProcessorModule source = it3.next();
			EffectState state = source.link instanceof EffectState ? (EffectState) source.link : null;

			LinkedBandBase channel;
			if (state != null)
			{
				channel = state.processor;
				if (channel != null)
				{
					LinkListener observer = new LinkListener(this, source, channel);
					// The LinkListener carries this owner, the channel and its band, so each band
					// change is routed back into updateStrips through relink.
					channel.bandValue.addListener(observer);
				}
			}
		}

		// Each condition pref of each strip gets its own MixerStateHandler tied to that strip, so
		// a change to a link pref is reported along with the strip it belongs to.
		for (Iterator<Binding> it4 = this.strips.iterator(); it4.hasNext();)
		{
			Binding strip = it4.next();

			for (Iterator<Binding.Condition> it5 = strip.listeners.iterator(); it5
					.hasNext();)
			{
				Slot slot4 = it5.next().predicate;

				MixerStateHandler observer2 = new MixerStateHandler(0x8, strip);

				slot4.addListener(observer2);
			}
		}

		// Subscribed only after every strip is built, so activate works on the complete strips
		// list.
		context.connection.stateMachine.addListener(this);
	}

	/**
	 * A static bridge that lets LinkListener reach the private updateStrips of the given links.
	 */
	public static void relink(ChannelLinks links,
			ProcessorModule changedSource, LinkedBandBase changedBand)
	{
		links.updateStrips(changedSource, changedBand);
	}

	private void onConnected(ProcessorModule source, LinkedBandBase channel,
			Integer old_value, Object new_value)
	{
		updateStrips(source, channel);
	}

	private static void onToggle(Binding link, Boolean val, Object b)
	{
		link.rebuild();
	}

	// adds or removes the source from each strip whose slot matches its band value
	private void updateStrips(ProcessorModule source, LinkedBandBase channel)
	{
		// Read once, so every strip in this pass is compared with the same band value.
		int bandValue = channel.bandValue.get();

		for (Iterator<Binding> it = this.strips.iterator(); it.hasNext();)
		{
			Binding strip = it.next();
			Bus[] groups = strip.groups;
			ArrayList<ProcessorModule> members = strip.members;
			int mySlot = strip.slot;
			// Only the first bus that the source belongs to is considered. The break stops
			// the scan whether or not membership changed.
			for (Bus bus : groups)
			{
				// Take a band value of 3 and a source whose target is in this strip's groups. It
				// is added if the strip's slot is 3 and it is absent, removed if the slot is 5 and
				// it is present, and otherwise left alone.
				if (bus == source.channelState.target)
				{
					// The contains check stops a source from being added twice to the same strip.
					boolean wasLinked = members.contains(source);

					if (!wasLinked && mySlot == bandValue)
					{
						members.add(source);
						// An inactive strip only updates its member list; activate rebuilds it
						// later with whatever members it has gathered.
						if (strip.active)
						{
							strip.rebuild();
						}
					}
					if (wasLinked && mySlot != bandValue)
					{
						members.remove(source);
						if (strip.active)
						{
							strip.rebuild();
						}
					}
					break;
				}
			}
		}
	}

	private void activate()
	{
		Iterator<Binding> it = this.strips.iterator();
		while (it.hasNext())
		{
			Binding strip = it.next();
			// refresh runs before active is set, and active is set before rebuild, so membership
			// changes from here on trigger rebuilds in updateStrips.
			strip.refresh();
			strip.active = true;
			strip.rebuild();
		}
	}

	private void deactivate()
	{

		Iterator<Binding> it = this.strips.iterator();
		while (it.hasNext())
		{
			Binding strip = it.next();
			strip.clearAll();
		}
	}

	@Override
	public final void onTransition(Transition transition, Object extra)
	{
		TransitionKind state = transition.classify();
		// Only first connects and reconnects activate the strips, and a repeated reconnect runs
		// activate again. Any other transition kind is ignored here.
		if (state != TransitionKind.FIRST_CONNECT && state != TransitionKind.RE_CONNECTED)
		{
			return;
		}
		activate();
	}

	public final void unregister()
	{
		// Removes the subscription made at the end of the constructor; the strips and their pref
		// listeners stay attached.
		this.context.connection.stateMachine.removeListener(this);
	}

}
