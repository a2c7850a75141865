/*
 * Variant of SettingsBuilder whose bindValues adds a registered stereo slot and binds the
 * session's type and source slots through SwitchBinding. SwitchBinding reads its mode from
 * sourceParam but writes mode changes into the stereo slot, where the base DualBinding uses the
 * enabled flag.
 */
package blob.sources2;

import blob.mixers2.MixerConsole;
import blob.console3.AddressBook;
import blob.mixsession.MixerBase;
import blob.param4.Parameter2;
import blob.popup.ActionDispatcher;
import blob.routing13.SignalSource;
import blob.d5.SteppedSlider;
import blob.binding7.Slot;
import blob.wing.ForwardingSource;

public final class AlternateBuilder extends SettingsBuilder
{
	@Override
	public final void bindValues(SessionParams settings)
	{
		final MixerConsole console = mixer;
		final AddressBook session = console.controller;
		// The stereo slot joins the registry like the other slots, but only the default engine
		// attaches a listener to it.
		final Slot<Integer> stereoSlot = console.dataSource.resourcePref(0, session.getStereoAddress());
		registry.put(stereoSlot);
		if(console.isDefaultEngine())
		{
			stereoSlot.addListener(new ActionDispatcher(8, settings));
		}

		// Argument order matters: typeParam becomes the forwarded source, sourceParam the field
		// named selectedIndex, and the stereo slot the field named enabledState.
		settings.bindIndex(new SwitchBinding(settings.typeParam, settings.sourceParam, stereoSlot, SignalSource.buildSourceEnum(buildOptionList())));
	}

	public AlternateBuilder(MixerConsole mixer)
	{
		super(mixer);
	}

	public static final class SwitchBinding extends ForwardingSource
	{
		public final Slot<Integer> selectedIndex;
		public final Slot<Integer> enabledState;
		public final SteppedSlider model;

		public SwitchBinding(Slot selectedIndex, Slot enabledState, Slot routeTable, SteppedSlider model)
		{
			super(selectedIndex);
			this.selectedIndex = enabledState;
			this.enabledState = routeTable;
			this.model = model;
		}

		@Override
		public final Object get()
		{
			// 0 in selectedIndex gives -1 and a source of -1 gives -2, anything else passes
			// through; a null in either slot fails on unboxing.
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
			// -1 writes mode 0 and -2 writes mode 2, both storing -1 as the source; any other
			// value writes mode 2 and stores itself.
			final Integer intValue = (Integer) value;
			if(intValue == -1)
			{
				setIndexedValue(0, -1, owner);
				return;
			}

			if(intValue == -2)
			{
				setIndexedValue(2, -1, owner);
				return;
			}

			setIndexedValue(2, intValue, owner);
		}

		@Override
		public final void register()
		{
			super.register();
			selectedIndex.addListener(this);
		}

		public final void setIndexedValue(int selectedIndex, int index, Object setter)
		{
			// The mode is compared against selectedIndex but written to enabledState, and only
			// when they differ; the source is written on every call.
			final Integer selectionName = this.selectedIndex.get();
			if(selectionName != selectedIndex)
			{
				enabledState.set(selectedIndex, setter);
			}

			source.set(index, setter);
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
