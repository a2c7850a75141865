/*
 * Resolves the preamp control chosen by a module's first tap binding. Its first slot selects a
 * channel group by id in the session, and its second slot indexes into that group's items. Both
 * slots are null together when the module has no taps, which is why the listener methods and
 * computeValue check only selector.
 */
package blob.sends;

import blob.dynamics2.SinkSection;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.routing13.Binding;
import blob.console9.MixerSession;
import blob.binding7.Slot;
import blob.values.Group;
import blob.values.ValueHolder;

import java.util.ArrayList;

public final class SelectSource extends ValueHolder
{

	public final MixerSession mapping;

	public final Slot<Integer> selector;

	public final Slot<Integer> index;

	@Override
	public final void onActivated()
	{
		if (this.selector == null)
		{
			return;
		}
		this.selector.addListener(this);
		this.index.addListener(this);
	}

	@Override
	public final void reset()
	{
		value = null;

		if (this.selector == null)
		{
			return;
		}
		this.selector.removeListener(this);
		this.index.removeListener(this);
	}

	public SelectSource(ProcessorModule source, MixerSession mapping)
	{
		super(null);
		this.mapping = mapping;
		SinkSection[] sinks = source.settings.taps;
		if (sinks.length > 0)
		{
			Binding binding = sinks[0].sources[0];
			this.index = binding.secondSlot();
			this.selector = binding.firstSlot();
		}
		else
		{
			this.index = null;
			this.selector = null;
		}
	}

	@Override
	public final PreampControl computeValue()
	{
		Slot<Integer> selector = this.selector;
		if (selector == null)
		{
			return PreampControl.DEFAULT;
		}

		int selection = selector.get();
		// The first group whose id equals the selector wins. With selector 2, groups 1 and 2, and
		// index 0, this returns group 2's first item; an index past that group's items, or no
		// matching id, gives DEFAULT.
		for (Group group : this.mapping.channelGroups)
		{
			if (group.groupId == selection)
			{
				ArrayList<PreampControl> bindings = group.items;
				int selected = this.index.get();
				if (selected >= 0 && selected < bindings.size())
				{
					return bindings.get(selected);
				}

				return PreampControl.DEFAULT;
			}
		}

		return PreampControl.DEFAULT;
	}
}
