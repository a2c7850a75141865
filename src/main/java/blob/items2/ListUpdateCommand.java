/*
 * One queued command type with two modes, fixed by the constructor that built it: kind 0 removes
 * an item listener from an ItemManager, and kind 1 adds a collection listener to a
 * MidiDeviceManager's connectedDevices.
 */
package blob.items2;

import blob.param3.AbstractParameter;
import blob.util2.Supplier;

public final class ListUpdateCommand implements Supplier
{
	public final int kind;
	public final Object owner, payload;

	public ListUpdateCommand( ItemManager itemManager, ItemListener listener )
	{
		kind = 0;
		this.owner = itemManager;
		// The item listener must also be an AbstractParameter, or this throws ClassCastException.
		this.payload = (AbstractParameter)listener;
	}

	public ListUpdateCommand( MidiDeviceManager owner, CollectionListener payload )
	{
		this.kind = 1;
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public final Object get()
	{
		switch ( kind )
		{
			case 0: {
				ItemManager itemManager = (ItemManager)owner;
				AbstractParameter listener = (AbstractParameter)payload;
				itemManager.listeners.remove( listener );
				break;
			}
			// Any kind other than 0 lands here.
			default: {
				MidiDeviceManager midiDeviceManager = (MidiDeviceManager)owner;
				CollectionListener collectionListener = (CollectionListener)payload;
				midiDeviceManager.connectedDevices.add( collectionListener );
				break;
			}
		}
		return null;	
	}
}
