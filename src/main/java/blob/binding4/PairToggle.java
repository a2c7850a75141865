/*
 * Shows as on while the first and second slots of a Binding hold firstOn (fixed at 13) and
 * secondOn. Switching on writes those values, and switching off writes back savedFirst and
 * savedSecond. applyState captures the saved values from the slots whenever a change arrives from
 * elsewhere. register subscribes to both slots and records the current values, and unregister
 * removes the subscriptions.
 */
package blob.binding4;

import blob.routing13.Binding;
import blob.wing.ForwardingSource;
import blob.model.Keyed;
import blob.binding7.Slot;

public final class PairToggle extends ForwardingSource<Boolean, Integer>
{
	public final int firstOn;
	public final int secondOn;
	public int savedFirst;
	public int savedSecond;
	public final Slot<Integer> firstProperty;
	public final Slot<Integer> secondProperty;

	public PairToggle(int secondOn, Binding binding)
	{
		// No single source slot is used, because both slots come from the binding.
		super(null);
		this.secondOn = secondOn;
		this.firstOn = 13;
		this.firstProperty = binding.firstSlot();
		this.secondProperty = binding.secondSlot();
	}

	@Override
	public final void onValueChanged(Integer value, Object source)
	{
		if (source == this)
		{
			return;
		}
		// A change from elsewhere re-captures the saved values before listeners hear about it.
		this.applyState(false);
		this.notifyChanged(source);
	}

	// On applies the fixed pair of values; off restores the last values seen otherwise.
	@Override
	public final void set(Boolean value, Object source)
	{
		Slot<Integer> firstProperty = this.firstProperty;
		Slot<Integer> secondProperty = this.secondProperty;
		if (value)
		{
			// The writes carry this as their source, so their echoes are skipped in onValueChanged
			// and the saved values stay unchanged.
			firstProperty.set(this.firstOn, this);
			secondProperty.set(this.secondOn, this);
			this.notifyChanged(source);
		}
		else
		{
			firstProperty.set(this.savedFirst, this);
			secondProperty.set(this.savedSecond, this);
			this.notifyChanged(source);
		}
	}

	@Override
	public final void register()
	{
		this.firstProperty.addListener(this);
		this.secondProperty.addListener(this);
		// The forced pass records both current values even when they already equal the on values.
		this.applyState(true);
		this.applyState(false);
		this.notifyChanged(null);
	}

	@Override
	public final Boolean get()
	{
		return this.firstProperty.get() == this.firstOn && this.secondProperty.get() == this.secondOn;
	}

	@Override
	public final Keyed getKeyed()
	{
		return null;
	}

	/**
	 * Without force, a slot that holds its on value is not captured, so off never restores an on
	 * value. For example, with secondOn 5 and the slots at 13 and 7, only savedSecond changes, to
	 * 7.
	 */
	public final void applyState(boolean force)
	{
		Slot<Integer> firstProperty = this.firstProperty;
		if (force || firstProperty.get() != this.firstOn)
		{
			this.savedFirst = firstProperty.get();
		}

		Slot<Integer> secondProperty = this.secondProperty;
		if (force || secondProperty.get() != this.secondOn)
		{
			this.savedSecond = secondProperty.get();
		}
	}

	@Override
	public final void unregister()
	{
		this.firstProperty.removeListener(this);
		this.secondProperty.removeListener(this);
	}
}
