package blob.listing;

import blob.timing2.BlockingTask;

/**
 * An item list that mirrors a source list and forwards the changes of the
 * source to its own listener.
 *
 * @param <T> the type of value held by the items
 * @param <L> the type of element in the source list
 */
public abstract class ObservableList<T, L> extends ItemList<T> implements blob.binding7.ListListener<L>
{
	/** Source of the data elements displayed through this <code>List</code> */
	public blob.reactive.ReactiveList<L> source;

	/** Listener for receiving changes on this <code>List</code> */
	public blob.binding7.ListListener<Item<T>> listener;
	
	/**
	 * Creates the <code>Item&lt;T&gt;</code> for an element of the source.
	 * 
	 * @return an <code>Item&lt;T&gt;</code> that represents the <code>value</code>
	 */
	public abstract Item<T> createItem(int position, Object value);
	
	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public boolean onInserted(L os, blob.reactive.ReactiveList<L> o, final int start, final int count)
	{
		// Blocks until the insert has run on the main thread. os is used only when a single item
		// is inserted.
		new BlockingTask(new InsertItemsTask(this, count, start, os)).runOnMainThread();
		return false;
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public final void onRemoving(blob.observable.ObservableList<L> o, int start, int count)
	{
		// Updates are not forwarded
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public void onRemoved(L os, blob.reactive.ReactiveList<L> o, final int start, final int count)
	{
		if( start+count > size() )
		{
			// Ignore ranges that reach past the current contents
			return;
		}
		
		// Kind 0 makes DispatchTask remove the range from the highest index down.
		new BlockingTask(new DispatchTask(this, count, start, 0)).runOnMainThread();
	}

	/** {@inheritDoc} */
	@Override
	@SuppressWarnings("unchecked")
	public void onReplaced(L os, L n, blob.reactive.ReactiveList<L> o, int index)
	{
		// Only the new value is used. The item at index is rebuilt rather than edited.
		new BlockingTask(new ReplaceItemTask(this, n, index)).runOnMainThread();
	}

	/** {@inheritDoc} */
	@Override
	public final void addListener(blob.binding7.ListListener<Item<T>> l)
	{
		// Only one listener is held, so adding a listener replaces any earlier one.
		listener = l;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void removeListener(blob.binding7.ListListener<Item<T>> l)
	{
		// Clears the listener whichever l is given.
		listener = null;
	}

	/** {@inheritDoc} */
	@Override
	public final void unbind()
	{
		// The source stays set after unbind. Only the registration is removed.
		blob.reactive.ReactiveList<L> source = this.source;
		if( source != null )
			source.removeListener(this);
	}
	
	@SuppressWarnings("unchecked")
	public final void bind(blob.observable.ObservableList source)
	{
		this.source = source;

		source.addListener(this);
		// Items are appended after any already in the list, in source order.
		for( int i = 0; i < source.size(); i++ )
			add(createItem(i, source.get(i)));
	}
}
