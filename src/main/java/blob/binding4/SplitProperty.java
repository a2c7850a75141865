/*
 * Joins two slots into one. Reads, listeners, notifications and identity queries go to first,
 * while set, assign, transfer, update and reset go to second. A written value therefore shows in
 * get and reaches listeners only as far as first reflects second.
 */
package blob.binding4;

import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.value.TypedValue;
import blob.validate.Validator;

public final class SplitProperty<T> implements Slot<T>
{
	public final Slot<T> first;
	public final Slot<T> second;

	public SplitProperty(Slot<T> first, Slot<T> second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public final void set(T value, Object dragControl)
	{
		this.second.set(value, dragControl);
	}

	@Override
	public final void addListener(Callback<T> callback)
	{
		// Listeners are registered on first, the slot that get reads.
		this.first.addListener(callback);
	}

	@Override
	public final void assign(TypedValue typedValue)
	{
		this.second.assign(typedValue);
	}

	@Override
	public final void notifyChanged(Object dragControl)
	{
		// Notifications are raised on first, where the listeners are registered.
		this.first.notifyChanged(dragControl);
	}

	@Override
	public final T get()
	{
		return this.first.get();
	}

	@Override
	public final String getKey()
	{
		return this.first.getKey();
	}

	@Override
	public final byte[] toBytes()
	{
		return this.first.toBytes();
	}

	@Override
	public final void attach(DataModelLeaf dataModelLeaf)
	{
		this.first.attach(dataModelLeaf);
	}

	@Override
	public final void transfer(T value, Object dragControl, Slot<T> observable)
	{
		this.second.transfer(value, dragControl, observable);
	}

	@Override
	public final Validator[] getValidators()
	{
		return this.first.getValidators();
	}

	@Override
	public final void removeListener(Callback<T> callback)
	{
		this.first.removeListener(callback);
	}

	@Override
	public final void update(T value, Object dragControl)
	{
		this.second.update(value, dragControl);
	}

	@Override
	public final Parameter2 getParameter()
	{
		return this.first.getParameter();
	}

	@Override
	public final String getLabel()
	{
		// The label is answered with first's key.
		return this.first.getKey();
	}

	@Override
	public final Keyed getKeyed()
	{
		return this.first.getKeyed();
	}

	@Override
	public final void reset(Object dragControl)
	{
		// Reset is a write, so it goes to second like set.
		this.second.reset(dragControl);
	}
}
