/*
 * Queued counterpart of AddWatcherCommand that removes the listener from the owner's
 * detachedDevices and returns null.
 */
package blob.items2;

import blob.param3.AbstractParameter;
import blob.util2.Supplier;

public final class RemoveWatcherCommand implements Supplier
{
	public final MidiDeviceManager owner;
	public final AbstractParameter listener;

	public RemoveWatcherCommand( MidiDeviceManager owner, SessionListener listener )
	{
		this.owner = owner;
		// Construction throws ClassCastException unless the SessionListener is also an
		// AbstractParameter.
		this.listener = (AbstractParameter)listener;
	}

	@Override
	public final Object get()
	{
		owner.detachedDevices.remove( listener );
		return null;
	}
}
