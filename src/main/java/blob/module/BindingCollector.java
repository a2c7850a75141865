/*
 * Pairs each mixer channel with one slot when that channel's modulation groups have an entry for
 * this module's routing target id.
 */
package blob.module;

import blob.dynamics2.MuteGroups;
import blob.mixsession.MixerBase;
import blob.mixer20.BaseChannel;
import blob.binding7.Slot;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class BindingCollector
{
	public static ArrayList collectBindings(ProcessorModule module, MixerBase mixer)
	{
		RoutingState state = module.channelState;
		BaseChannel type = state.target;
		// This is the position within the target, e.g. initialIndex 5 with target offset 4 gives
		// slot 1.
		int offset = state.initialIndex - type.offset;

		final ArrayList bindings = new ArrayList();
		for(ProcessorModule child : mixer.channels)
		{
			MuteGroups groups = child.modulation;
			if(groups != null)
			{
				MuteGroups.GroupInfo member = groups.findGroupById(type.id);
				if(member != null)
				{
					Slot[] slots = groups.getSlots(member.type);
					// Channels with fewer slots than that position are skipped.
					if(offset < slots.length)
						bindings.add(new Pair2(child, slots[offset]));
				}
			}
		}

		return (bindings);
	}
}
