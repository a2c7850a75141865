/*
 * Runnable that inserts items into an ObservableList and then reports the insertion to the list's
 * listener.
 */
package blob.listing;

import blob.binding7.ListListener;

public final class InsertItemsTask implements Runnable
{
	public final ObservableList owner;
	public final int count;
	public final int start;
	public final Object value;
	
	public InsertItemsTask(ObservableList owner, int count, int start, Object value)
	{
		this.owner = owner;
		this.count = count;
		this.start = start;
		this.value = value;
	}
	
	@Override
	public final void run()
	{
		ObservableList owner = this.owner;
		int count  = this.count;
		int start = this.start;
		
		// With several items, each one is built from the list's source and the value field is
		// ignored; any count of one or less takes the single-item branch below, which uses value.
		if( count > 1 )
		{
			// Process source to insert items
			for( int i = start; i < start + count; i++ )
				owner.add(i, owner.createItem(i, owner.source.get(i)));

			// Reported once for the whole range, with a null item because there are several.
			ListListener listener = owner.listener;
			if( listener != null )
				listener.onInserted(null, null, start, count);
		}

		// Do the easy thing if there was one added
		else
		{
			Item os = owner.createItem(start, value);
			owner.add(start, os);
			ListListener listener = owner.listener;
			if( listener != null )
				listener.onInserted(os, null, start, count);
		}
	}
}
