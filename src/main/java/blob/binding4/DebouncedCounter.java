package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Slot;

public final class DebouncedCounter<T> extends ForwardingSource<T, T>
{
	public long lastChangeMillis;
	/**
	 * Number of writes made through set whose source-less change notice has not come back yet.
	 */
	public int count = 0;

	public DebouncedCounter(Slot<T> source)
	{
		super(source);
	}

	// Echoes of own writes arrive without a source; they are swallowed while
	// writes are still outstanding, unless the last write is two seconds old.
	@Override
	public final void onValueChanged(T value, Object source)
	{
		// Changes that carry a source never touch the count and are always passed on.
		if (source == null && this.count > 0)
		{
			this.count--;
			long currentTimeMillis = System.currentTimeMillis();
			// Example: three quick writes raise the count to 3. The first two echoes are
			// swallowed, and the third brings it to 0 and is passed on.
			if (this.count != 0)
			{
				if (currentTimeMillis - this.lastChangeMillis < 2000L)
				{
					return;
				}
				this.count = 0;
			}
		}
		this.notifyChanged(source);
	}

	@Override
	public final void set(T value, Object dragControl)
	{
		this.count++;
		this.lastChangeMillis = System.currentTimeMillis();
		this.source.set(value, dragControl);
	}

	@Override
	public final T fromSource(T value)
	{
		return value;
	}

	@Override
	public final T toSource(T value)
	{
		return value;
	}

	@Override
	public final T get()
	{
		return this.source.get();
	}
}
