/*
 * Mirrors a boolean first slot, except that while second is also true and a BlinkDriver is
 * present, the driver's onBlink calls set the shown value in place of a steady true. The first
 * listener subscribes to first and second and computes the state at once. Removing the last
 * listener, or clearing all listeners, detaches from both slots and the driver. Writes with this
 * as their source only change the held value, while writes from others go to first.
 */
package blob.binding4;

import blob.timer2.BlinkDriver;
import blob.timer2.BlinkListener;
import blob.pref.ValueHolder;
import blob.model.Keyed;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class TwoWayToggle extends ValueHolder<Boolean> implements Callback<Boolean>, BlinkListener
{
	public final Slot<Boolean> first;
	public final Slot<Boolean> second;
	public final BlinkDriver listener;
	public boolean pending = false;

	public TwoWayToggle(Slot first, ValueHolder second, BlinkDriver blinkDriver)
	{
		super(false);
		this.first = first;
		this.second = second;
		this.listener = blinkDriver;
	}

	@Override
	public final void onValueChanged(Boolean changed, Object source)
	{
		boolean value = first.get();
		Slot<Boolean> secondSlot = this.second;
		BlinkDriver listener = this.listener;
		if (value)
		{
			// When second is off or absent the toggle stops blinking and shows a steady true.
			if (secondSlot == null || !secondSlot.get())
			{
				if (listener != null)
				{
					listener.removeListener(this);
					this.pending = false;
				}
				if (!this.value)
				{
					this.set(true, this);
				}
			}
			else if (listener == null)
			{
				if (this.value)
				{
					this.set(false, this);
				}
			}
			else if (!this.pending)
			{
				listener.addListener(this);
				pending = true;
			}
		}
		else
		{
			// When first is off, blinking stops and the toggle shows false.
			if (listener != null)
			{
				listener.removeListener(this);
				this.pending = false;
			}
			if (this.value)
			{
				this.set(false, this);
			}
		}
	}

	@Override
	public final void set(Boolean newValue, Object source)
	{
		super.set(newValue, source);

		if (source == this)
		{
			return;
		}
		Slot<Boolean> firstSlot = this.first;
		Slot<Boolean> secondSlot = this.second;
		// Outside the blinking state the written value goes straight to first.
		if (secondSlot == null || !secondSlot.get() || listener == null)
		{
			firstSlot.set(newValue, source);
			return;
		}
		// While blinking, the written value is ignored and first is flipped from its current state
		// instead.
		firstSlot.set(!firstSlot.get(), source);
	}

	@Override
	public final void addListener(Callback<Boolean> callback)
	{
		if (this.listeners.isEmpty())
		{
			first.addListener(this);
			Slot<Boolean> second = this.second;
			if (second != null)
			{
				second.addListener(this);
			}
			// Computes the state immediately so the held value matches the slots before the first
			// callback is added.
			this.onValueChanged(null, null);
		}
		super.addListener(callback);
	}

	@Override
	public final void removeListener(Callback<Boolean> callback)
	{
		super.removeListener(callback);

		if (listeners.isEmpty())
		{
			if (listener != null)
			{
				listener.removeListener(this);
				this.pending = false;
			}
			this.first.removeListener(this);
			if (second != null)
			{
				second.removeListener(this);
			}
		}
	}

	@Override
	public final Keyed getKeyed()
	{
		return this.first.getKeyed();
	}

	@Override
	public final void onBlink(boolean visible)
	{
		// Blink phases use this as their source, so they change only the shown value and never
		// write to first.
		this.set(visible, this);
	}

	@Override
	public final void clearListeners()
	{
		super.clearListeners();
		BlinkDriver dropper = this.listener;
		if (dropper != null)
		{
			dropper.removeListener(this);
			this.pending = false;
		}
		this.first.removeListener(this);
		Slot<Boolean> secondSlot = this.second;
		if (secondSlot != null)
		{
			secondSlot.removeListener(this);
		}
	}
}
