/*
 * Combines four integer slots into a single long view and splits a long back into them. Writing
 * sends each field to its slot with this as the source, so onValueChanged ignores the four
 * resulting echoes and a single notification follows with the caller's source. All four slots are
 * subscribed on the first listener. They are released when the last listener is removed or when
 * getRoot clears every listener.
 */
package blob.binding4;

import blob.wing.ForwardingSource;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

// Packs four 16-bit values into one long, the source holding the highest bits.
public final class PackedIntsProperty extends ForwardingSource<Long, Integer>
{
	public final Slot<Integer> second;
	public final Slot<Integer> third;
	public final Slot<Integer> fourth;

	public PackedIntsProperty(Slot<Integer> source, Slot<Integer> second, Slot<Integer> third, Slot<Integer> fourth)
	{
		super(source);
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public final void onValueChanged(Integer value, Object source)
	{
		if (source == this)
		{
			return;
		}
		this.notifyChanged(source);
	}

	@Override
	public final void set(Long packed, Object dragControl)
	{
		long value = packed;
		// Shifting and masking extracts each field, so 0x0001000200030004 gives 1, 2, 3 and 4 from
		// the highest field to the lowest.
		long firstPart = value >> 48 & 0xFFFFL;
		long secondPart = value >> 32 & 0xFFFFL;
		long thirdPart = value >> 16 & 0xFFFFL;
		long fourthPart = value & 0xFFFFL;
		this.source.set((int) firstPart, this);
		this.second.set((int) secondPart, this);
		this.third.set((int) thirdPart, this);
		this.fourth.set((int) fourthPart, this);
		// One notification with the caller's source replaces the four echoes that were skipped.
		this.notifyChanged(dragControl);
	}

	@Override
	public final void addListener(Callback callback)
	{
		// Subscribes to the slots only while the callback list is empty, which happens for the
		// first listener only.
		ArrayList callbacks = this.listeners;
		if (callbacks.isEmpty())
		{
			this.source.addListener(this);
			this.fourth.addListener(this);
			this.third.addListener(this);
			this.second.addListener(this);
		}
		callbacks.add(callback);
	}

	@Override
	public final Long fromSource(Integer value)
	{
		// Both conversion methods return null because get and set do the whole conversion.
		return null;
	}

	@Override
	public final Integer toSource(Long value)
	{
		return null;
	}

	@Override
	public final Long get()
	{
		// Each slot is masked to 16 bits before shifting, so a slot holding -1 reads as 0xFFFF and
		// any bits above 16 are lost.
		return ((long) this.source.get() & 0xFFFFL) << 48 |
		       ((long) this.second.get() & 0xFFFFL) << 32 |
		       ((long) this.third.get() & 0xFFFFL) << 16 |
		       (long) this.fourth.get() & 0xFFFFL;
	}

	@Override
	public final void getRoot()
	{
		this.listeners.clear();
		this.source.removeListener(this);
		this.fourth.removeListener(this);
		this.third.removeListener(this);
		this.second.removeListener(this);
	}

	@Override
	public final void removeListener(Callback callback)
	{
		ArrayList callbacks = this.listeners;
		callbacks.remove(callback);
		if (callbacks.isEmpty())
		{
			this.source.removeListener(this);
			this.fourth.removeListener(this);
			this.third.removeListener(this);
			this.second.removeListener(this);
		}
	}
}
