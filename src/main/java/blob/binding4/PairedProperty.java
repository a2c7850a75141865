package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

/**
 * Reads from source and routes every write to second: set and update both become second.set, and
 * transfer is forwarded to second. A written value reads back only as far as source reflects
 * second.
 */
public class PairedProperty<T> extends ForwardingSource<T, T>
{
	public final Slot<T> second;

	public PairedProperty(Slot<T> source, Slot<T> second)
	{
		super(source);
		this.second = second;
	}

	@Override
	public void set(T value, Object dragControl)
	{
		this.second.set(value, dragControl);
	}

	@Override
	public final T get()
	{
		return this.source.get();
	}

	@Override
	public final void transfer(T value, Object dragControl, Slot<T> observable)
	{
		this.second.transfer(value, dragControl, observable);
	}

	@Override
	public final void update(T value, Object dragControl)
	{
		this.second.set(value, dragControl);
	}
}
