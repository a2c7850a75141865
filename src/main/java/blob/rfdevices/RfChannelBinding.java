/*
 * Keeps RF channel assignments unique: when a channel number is written through this observer, any
 * other RF channel in the owner row's wireless manager with the same target value and the same
 * channel number has both slots reset to -1, and then the write goes on to the wrapped slot.
 */
package blob.rfdevices;

import blob.binding4.DelegatingObserver;
import blob.rf.WirelessChannelState;
import blob.routing13.Binding;
import blob.binding7.Slot;

import org.dranevik.mixingstation.integrations.wireless.WirelessManager;

public final class RfChannelBinding extends DelegatingObserver
{
	public final RfDevicePanel.DeviceRowPanel owner;
	public final Slot boundValue;
	
	public RfChannelBinding(RfDevicePanel.DeviceRowPanel owner, Slot observer, Slot val1)
	{
		super(observer);
		this.owner = owner;
		boundValue = val1;
	}
	
	@Override
	public final void set(Object oldValue, Object newElement)
	{
		Integer newValue = (Integer) oldValue;
		WirelessManager manager = owner.wirelessSource2;
		
		int destWire = (Integer) boundValue.get();
		int wire = newValue;
		Integer sourceWire = -1;
		
		// Clear any other channel that already uses the same target and channel
		for (Object rangeVN : manager.channels)
		{
			WirelessChannelState channel = (WirelessChannelState) rangeVN;
			Binding.Assignment range = channel.range;
			Slot destWire1 = range.target;
			Slot sourceWire1 = range.channel;
			
			// The reference comparison skips the entry whose target slot is this binding's own.
			if(destWire1 != boundValue
				&& ((Integer) destWire1.get()).intValue() == destWire
				&& ((Integer) sourceWire1.get()).intValue() == wire)
			{
				range.target.set(sourceWire, manager);
				sourceWire1.set(sourceWire, manager);
			}
		}
		// This runs after the loop, so clashing entries are already cleared; e.g. target 3 and new
		// channel 5 turn another entry at target 3, channel 5 into -1/-1.
		super.set(newValue, newElement);
	}
}
