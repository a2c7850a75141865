/*
 * Runnable that rebuilds one item of an ObservableList from a new value and tells the list's
 * listener about the swap.
 */
package blob.listing;

import blob.binding7.ListListener;

public final class ReplaceItemTask implements Runnable
{
	public final ObservableList owner;
	public final Object value;
	public final int index;
	
	public ReplaceItemTask(ObservableList owner, Object value, int index)
	{
		this.owner = owner;
		this.value = value;
		this.index = index;
	}
	
	@Override
	public final void run()
	{
		ObservableList owner = this.owner;
		Item item = owner.createItem(index, value);
		// set returns the item that was previously at this index, and that item is reported to the
		// listener as the old one.
		Item os = (Item)owner.set(index, item);
		ListListener listener = owner.listener;
		if( listener != null )
			listener.onReplaced(os, item, null, index);
	}
}
