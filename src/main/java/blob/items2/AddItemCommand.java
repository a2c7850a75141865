package blob.items2;

import blob.control3.Control;
import blob.util2.Supplier;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Queued by ItemManager.addItem. Its result becomes the deferred index of the new item.
 */
public final class AddItemCommand implements Supplier
{
	public final ItemManager owner;

	public final Control item;

	public AddItemCommand( ItemManager owner, Control control )
	{
		this.owner = owner;
		this.item = control;
	}

	@Override
	public final Object get()
	{
		final ItemManager owner = this.owner;
		final AbstractCollection<Control> collection = owner.items;
		final Control control = this.item;
		collection.add( control );
		// Listeners are notified before activation, and activation happens only while the manager
		// is active. onItemRemoved is the half of ItemListener that takes a control on.
		Iterator<? extends ItemListener> iterator = owner.listeners.iterator();
		while ( iterator.hasNext())
		{
			ItemListener l = iterator.next();
			l.onItemRemoved( control );
		}
		if ( owner.active ) control.activate();
		// Returns the size minus one, so adding to an empty list gives 0.
		return collection.size() - 1;
	}
}
