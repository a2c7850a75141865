/*
 * Queued command that, when run, removes the panel from the owner's connectedDevices and returns
 * null.
 */
package blob.items2;

import blob.midipanel.DevicePanel;
import blob.util2.Supplier;

public final class RemoveTargetCommand implements Supplier
{
	public final MidiDeviceManager owner;
	public final DevicePanel target;

	public RemoveTargetCommand( MidiDeviceManager owner, DevicePanel target )
	{
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final Object get()
	{
		owner.connectedDevices.remove( target );
		return null;
	}
}
