/*
 * Forwards every Slot operation to the wrapped delegate, so the wrapper behaves like the delegate.
 * Subclasses change behaviour by overriding the non-final methods set, get, transfer, update,
 * getParameter and getKeyed. All other methods are final and pass straight through.
 */
package blob.binding4;

import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.value.TypedValue;
import blob.validate.Validator;

public class DelegatingObserver<T> implements Slot<T>
{
	public final Slot<T> delegate;

	public DelegatingObserver(Slot<T> delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public void set(T value, Object source)
	{
		delegate.set(value, source);
	}

	@Override
	public final void addListener(Callback<T> callback)
	{
		delegate.addListener(callback);
	}

	@Override
	public final void assign(TypedValue typedValue)
	{
		delegate.assign(typedValue);
	}

	@Override
	public final void notifyChanged(Object source)
	{
		delegate.notifyChanged(source);
	}

	@Override
	public T get()
	{
		return delegate.get();
	}

	@Override
	public final String getKey()
	{
		return delegate.getKey();
	}

	@Override
	public final byte[] toBytes()
	{
		return delegate.toBytes();
	}

	@Override
	public final void attach(DataModelLeaf dataModelLeaf)
	{
		delegate.attach(dataModelLeaf);
	}

	@Override
	public void transfer(T value, Object source, Slot<T> sender)
	{
		delegate.transfer(value, source, sender);
	}

	@Override
	public final Validator[] getValidators()
	{
		return delegate.getValidators();
	}

	@Override
	public final void removeListener(Callback<T> callback)
	{
		delegate.removeListener(callback);
	}

	@Override
	public void update(T value, Object source)
	{
		delegate.update(value, source);
	}

	@Override
	public Parameter2 getParameter()
	{
		return delegate.getParameter();
	}

	@Override
	public final String getLabel()
	{
		// The label is answered with the delegate's key, not with the delegate's label.
		return delegate.getKey();
	}

	@Override
	public Keyed getKeyed()
	{
		return delegate.getKeyed();
	}

	@Override
	public final void reset(Object dragControl)
	{
		delegate.reset(dragControl);
	}

	/**
	 * Behaves like its delegate except that it reports its own Parameter2.
	 */
	public static final class TaggedDelegate<T> extends DelegatingObserver<T>
	{
		/**
		 * Supplied at construction and returned by getParameter in place of the delegate's
		 * parameter.
		 */
		public final Parameter2 settings;

		public TaggedDelegate(Slot<T> delegate, Parameter2 settings)
		{
			super(delegate);
			this.settings = settings;
		}

		@Override
		public final Parameter2 getParameter()
		{
			return this.settings;
		}
	}
}
