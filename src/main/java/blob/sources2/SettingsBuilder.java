/*
 * Builds the SessionParams for a console: it creates the type and source slots, ties them to two
 * addresses from the controller's stereo key format through a CompositeKeyValue, adds a boolean
 * enabled slot, and then calls the overridable bindValues. The default binding, DualBinding,
 * presents the slots as one choice list from buildOptionList, with -2 and -1 as special values
 * ahead of the channel entries.
 */
package blob.sources2;

import blob.mixers2.MixerConsole;
import blob.console3.AddressBook;
import blob.dynamics2.DynamicsBase;
import blob.fxpanel.EffectDispatcher;
import blob.adapters.CompositeKeyValue;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.netheader.NetHeaderBase;
import blob.param4.Parameter2;
import blob.registry.BaseRegistry;
import blob.registry.FourByteFormat;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

import java.util.ArrayList;

public class SettingsBuilder extends DynamicsBase<SessionParams, MixerConsole>
{
	public final SessionParams createSettings()
	{
		final SessionParams settings = new SessionParams(mixer, 62);
		final MixerConsole console = mixer;
		final AddressBook session = console.controller;

		// Both slots must exist before the CompositeKeyValue and bindValues capture them.
		settings.sourceParam = console.dataSource.resourcePref(0, null);
		settings.typeParam = console.dataSource.resourcePref(0, null);

		final FourByteFormat firstType = session.model.getStereoKeys();
		// Type and source addresses use the first and second byte codes of the stereo key format,
		// each paired with 0; the enabled flag uses the fourth byte code with two zeros and
		// defaults to false.
		final String addr = NetHeaderBase.formatPair(firstType.addressCode(firstType.firstByte), 0);
		final BaseRegistry model = session.model;
		final FourByteFormat secondType = model.getStereoKeys();
		final String indexEntry = NetHeaderBase.formatPair(secondType.addressCode(secondType.secondByte), 0);

		final CompositeKeyValue indexedState = new CompositeKeyValue(registry, addr, indexEntry, settings.typeParam, settings.sourceParam);
		registry.put(indexedState);

		final FourByteFormat optionType = model.getStereoKeys();
		final String optionAddr = NetHeaderBase.formatTriple(optionType.addressCode(optionType.fourthByte), 0, 0);
		final Slot<Boolean> enabledSource = console.dataSource.booleanPref(optionAddr, false);
		settings.enabledParam = enabledSource;
		registry.put(enabledSource);

		// bindValues runs last so that overrides, such as AlternateBuilder's, see every slot
		// already filled.
		bindValues(settings);
		return settings;
	}

	public void bindValues(SessionParams settings)
	{
		settings.bindIndex(new DualBinding(settings.typeParam, settings.sourceParam, settings.enabledParam, SignalSource.buildSourceEnum(buildOptionList())));
	}

	public final SignalGroup<SignalSource> buildOptionList()
	{
		final SignalGroup<SignalSource> top = new SignalGroup<SignalSource>("", 0, null);
		final ArrayList<SignalSource> entries = top.items;
		// The special values -2 and -1 come first, matching what the bindings report when no
		// source is set and when the mode is 0.
		EffectDispatcher.addPair(-2, -1, "Off", "PAFL", entries);
		// one entry per channel that does not support a sidechain itself
		for(ProcessorModule channel: mixer.channels)
		{
			if(!channel.supportsSidechain())
			{
				entries.add(SignalSource.createFromSource(channel.channelState.index, channel));
			}

		}
		return top;
	}

	public SettingsBuilder(MixerConsole mixer)
	{
		super(mixer);
	}

	// Reports -1 while the mode slot is 0 and -2 while no source is set.
	public static final class DualBinding extends ForwardingSource
	{
		public final Slot<Integer> selectedIndex;
		public final Slot<Boolean> enabledState;
		public final SteppedSlider model;

		public DualBinding(Slot enabledSource, Slot selectedIndex, Slot enabledState, SteppedSlider model)
		{
			super(enabledSource);
			// The first slot is the forwarded source, the second is stored as selectedIndex and
			// the third as enabledState.
			this.enabledState = enabledState;
			this.model = model;
			this.selectedIndex = selectedIndex;
		}

		@Override
		public final Object get()
		{
			// selectedIndex must hold a non-null value, because the comparison unboxes it.
			final Integer selectionName = selectedIndex.get();
			if(selectionName == 0)
			{
				return -1;
			}
			else
			{
				final Integer routeIndex = (Integer) source.get();
				if(routeIndex == -1)
				{
					return -2;
				}

				return routeIndex;
			}
		}

		@Override
		public final void set(Object value, Object owner)
		{
			final Integer intValue = (Integer) value;
			// -2 sets mode 2 and source -1, then still reaches the enable step and skips both
			// branches below.
			if(intValue == -2)
			{
				selectedIndex.set(2, owner);
				source.set(-1, owner);
			}

			final Slot<Boolean> enabledState = this.enabledState;
			// Any write turns the enabled flag on if it is off, with this binding as owner rather
			// than the caller.
			if(!enabledState.get())
			{
				enabledState.set(Boolean.TRUE, this);
			}

			// Choosing channel 5 while in mode 0 sets mode 2 and then source 5; -1 sets mode 0 and
			// source -1.
			if(intValue == -1)
			{
				final Slot<Integer> idxParam = selectedIndex;
				idxParam.set(0, owner);
				source.set(-1, owner);
			}
			else if(intValue != -2)
			{
				final Slot<Integer> idxParam = this.selectedIndex;
				if(idxParam.get() != 2)
				{
					idxParam.set(2, owner);
				}

				source.set(intValue, owner);
			}
		}

		@Override
		public final void register()
		{
			super.register();
			// Also listens on selectedIndex, because get reads it as well as the source;
			// unregister removes that listener after super.
			selectedIndex.addListener(this);
		}

		@Override
		public final void unregister()
		{
			super.unregister();
			selectedIndex.removeListener(this);
		}

		@Override
		public final Parameter2 getParameter()
		{
			return model;
		}
	}
}
