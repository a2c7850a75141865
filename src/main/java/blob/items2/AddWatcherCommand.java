/*
 * Queued command that, when run, adds the listener to the owner's detachedDevices and returns
 * null.
 */
package blob.items2;

import blob.param3.AbstractParameter;
import blob.util2.Supplier;

public final class AddWatcherCommand implements Supplier
{
	public final MidiDeviceManager owner;
	public final AbstractParameter listener;

	public AddWatcherCommand( MidiDeviceManager owner, SessionListener listener )
	{
		this.owner = owner;
		// The SessionListener must also be an AbstractParameter, or construction throws
		// ClassCastException.
		this.listener = (AbstractParameter)listener;
	}

	@Override
	public final Object get()
	{
		owner.detachedDevices.add( listener );
		return null;
	}
}
