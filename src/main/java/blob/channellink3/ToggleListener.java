/*
 * Moves one channel between slot binders when its band value changes, and rebuilds each affected
 * slot that is active.
 */
package blob.channellink3;

import blob.channeleq.LinkedBandBase;
import blob.module.ProcessorModule;
import blob.binding7.Callback;

public final class ToggleListener implements Callback
{
	public final LinkedBandBase target;
	public final ProcessorModule context;
	
	public final ConnectionBinder binder;
	
	public ToggleListener(ConnectionBinder binder, ProcessorModule context, LinkedBandBase target)
	{
		this.binder = binder;
		this.context = context;
		this.target = target;
	}
	
	
	@Override
	public final void onValueChanged(Object left, Object right)
	{
		Integer index = (Integer) left;
		
		// The band is read from the link itself, not from the callback arguments.
		int band = target.bandValue.get();
		
		final SlotBinder[] slots = binder.slots;
		for(int j=0, s=slots.length; j<s; j++)
		{
			SlotBinder slot = slots[j];
			
			boolean contains = slot.members.contains(context);
			// Example: a band going from 2 to 5 removes the channel from slot 2 and adds it to
			// slot 5; a band outside 1 to 9 leaves it in no slot.
			if(!contains && slot.slot==band)
			{
				slot.members.add(context);
				if(slot.active)
				{
					slot.rebuild();
				}
			}
			if(contains && slot.slot!=band)
			{
				slot.members.remove(context);
				if(slot.active)
				{
					slot.rebuild();
				}
			}
		}
	}
}
