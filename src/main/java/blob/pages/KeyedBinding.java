/*
 * Wraps a slot that can be swapped at run time: reads, listeners, attach and notifications all go
 * straight to the current delegate. PageSelector repoints delegate and index when its page
 * changes. Writes through set reach the delegate and, when a source is given, also register this
 * binding with the notifier.
 */
package blob.pages;

import blob.dispatch2.Registry;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.validate.Validator;
import blob.value.TypedValue;

// Forwards to the currently selected page's slot; the path carries the page index.
public final class KeyedBinding<T> implements Slot<T>
{
	public final String		key;
	public final Registry	notifier;
	/**
	 * Null until assigned; every forwarding method dereferences it, so it must be set before first
	 * use.
	 */
	public Slot<T>			delegate;
	public int				index;

	public KeyedBinding(String classifiedName, Registry muter)
	{
		this.key = classifiedName;
		this.notifier = muter;
	}

	@Override public T get()
	{
		return delegate.get();
	}

	/**
	 * Writes to the delegate without registering with the notifier, unlike set.
	 */
	public void storeValue(T data, Object source)
	{
		delegate.set(data, source);
	}

	@Override public void set(T data, Object source)
	{
		// Routed through transfer so that sourced writes are also registered with the notifier.
		transfer(data, source, this);
	}

	@Override public byte[] toBytes()
	{
		return null;
	}

	@Override public void addListener(Callback<T> listener)
	{
		delegate.addListener(listener);
	}

	@Override public void removeListener(Callback<T> listener)
	{
		delegate.removeListener(listener);
	}

	@Override public String getKey()
	{
		return key;
	}

	@Override public Validator[] getValidators()
	{
		return null;
	}

	public String getPath()
	{
		// For example, key "6/9/3" with index 2 gives "6/9/3/2".
		return key + "/" + index;
	}

	@Override public void attach(DataModelLeaf model)
	{
		delegate.attach(model);
	}

	@Override public Keyed getKeyed()
	{
		return delegate.getKeyed();
	}

	@Override public void assign(TypedValue value)
	{
		delegate.assign(value);
	}

	public void refresh(Object source)
	{
		delegate.notifyChanged(source);
	}

	@Override public void notifyChanged(Object source)
	{
		delegate.notifyChanged(source);
	}

	@Override public void transfer(T data, Object source, Slot<T> handler)
	{
		delegate.set(data, source);
		// A null source writes the value but skips registration.
		if (source != null) notifier.register(this);
	}

	@Override public Parameter2 getParameter()
	{
		return delegate.getParameter();
	}

	@Override public void update(T data, Object source) { delegate.update(data, source); }

	@Override public String getLabel() { return delegate.getLabel(); }

	@Override public void reset(Object source) { delegate.reset(source); }
}
