package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Folds an index slot and an on/off slot into one value. It reads as the index while enabled and
 * as -1 while disabled.
 */
public final class ToggleProperty extends ForwardingSource<Integer, Integer>
{
	public final Slot<Boolean> enabled;
	public final ToggleListener listener = new ToggleListener();

	public ToggleProperty(Slot<Integer> source, Slot<Boolean> enabled)
	{
		super(source);
		this.enabled = enabled;
	}

	// -1 switches the toggle off; any other index switches it on at that index.
	@Override
	public final void set(Integer value, Object dragControl)
	{
		int newIndex = value;
		Slot<Boolean> enabledSlot = this.enabled;
		if (newIndex == -1)
		{
			enabledSlot.set(false, dragControl);
			return;
		}
		// The index is written before enabling, so listeners of enabled already see the new index.
		// Each slot is written only when its value differs; enabled is read before the index is
		// written, so a listener that switches off on the new index (pro-only Gain) stays off.
		boolean disabled = !enabledSlot.get();
		if (this.source.get() != newIndex)
		{
			this.source.set(newIndex, dragControl);
		}
		if (disabled)
		{
			enabledSlot.set(true, dragControl);
		}
	}

	@Override
	public final void addListener(Callback callback)
	{
		// enabled is observed only while this has callbacks. The listener is added with the first
		// callback and removed with the last.
		if (this.listeners.size() == 0)
		{
			this.enabled.addListener(this.listener);
		}
		super.addListener(callback);
	}

	@Override
	public final Integer get()
	{
		if (this.enabled.get())
		{
			return this.source.get();
		}
		else
		{
			return -1;
		}
	}

	@Override
	public final void getRoot()
	{
		// Drops the listener on enabled before the base method runs.
		this.enabled.removeListener(this.listener);
		super.getRoot();
	}

	@Override
	public final void removeListener(Callback callback)
	{
		super.removeListener(callback);
		if (this.listeners.isEmpty())
		{
			this.enabled.removeListener(this.listener);
		}
	}

	public final class ToggleListener implements Callback<Boolean>
	{
		@Override
		public final void onValueChanged(Boolean value, Object source)
		{
			ToggleProperty.this.notifyChanged(source);
		}
	}

}
