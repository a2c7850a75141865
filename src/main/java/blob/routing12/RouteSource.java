/*
 * Computes the preamp control for one route of a processor module from the first source binding of
 * its first tap. The binding's first slot chooses between a headamp channel from the mixer's list
 * and the module's own trim. onActivated subscribes to both binding slots and reset unsubscribes
 * from them and clears value, so the two must stay paired.
 */
package blob.routing12;

import blob.dynamics2.PreFilterSection;
import blob.dynamics2.SinkSection;
import blob.mixsession.MixerBase;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.routing13.Binding;
import blob.values.ValueHolder;

public final class RouteSource extends ValueHolder
{

	public final ProcessorModule source;

	public final int index;

	public final MixerBase<?> list;

	public Binding selected = null;

	@Override
	public final void onActivated()
	{
		Binding route = this.selected;
		if (route != null)
		{
			route.secondSlot().addListener(this);
			route.firstSlot().addListener(this);
		}
	}

	@Override
	public final void reset()
	{
		value = null;

		Binding route = this.selected;
		if (route != null)
		{
			route.secondSlot().removeListener(this);
			route.firstSlot().removeListener(this);
		}
	}

	public RouteSource(ProcessorModule source, MixerBase<?> list, int index)
	{
		super(null);
		this.source = source;
		this.list = list;
		this.index = index;
		SinkSection[] sinks = source.settings.taps;
		if (sinks.length == 0)
		{
			return;
		}

		// With no taps, selected stays null and the result comes only from the index check and
		// trim fallback in computeValue.
		this.selected = sinks[0].sources[0];
	}

	@Override
	public final PreampControl computeValue()
	{
		int idx = this.index;
		Binding selected = this.selected;

		// selector value 1 picks an entry from the mixer's list
		if (selected != null)
		{
			int source = selected.firstSlot().get().intValue();
			if (source == 1)
			{
				int id = selected.secondSlot().get().intValue();
				MixerBase list = this.list;
				// This bounds-checks the second slot: for example, an id of 2 with two headamp
				// channels is out of range and yields DEFAULT instead of an exception.
				if (id >= 0 && id < list.headampChannels.size())
				{
					return (PreampControl) list.headampChannels.get(id);
				}
				return PreampControl.DEFAULT;
			}
		}

		// Reached when there is no binding or its first slot is not 1. Only route index 0 falls
		// back to the module's trim, with no phantom slot.
		if (idx != 0)
		{
			return PreampControl.DEFAULT;
		}

		PreFilterSection config = this.source.settingsState;
		return config == null ? PreampControl.DEFAULT : new PreampControl(
				config.trim, null);
	}
}
