/*
 * Queued command that adds the listener to the ItemManager's listener list and returns null.
 */
package blob.items2;

import blob.param3.AbstractParameter;
import blob.util2.Supplier;

public final class RegisterListenerCommand implements Supplier
{
	public final ItemManager owner;
	public final AbstractParameter listener;

	public RegisterListenerCommand( ItemManager owner, ItemListener listener )
	{
		this.owner = owner;
		// The listener must also be an AbstractParameter; get casts it back to ItemListener.
		this.listener = (AbstractParameter)listener;
	}

	@Override
	public final Object get()
	{
		owner.listeners.add( (ItemListener)listener );
		return null;
	}
}
