package blob.routing13;

import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ValueCombiner implements Callback
{
	public final ValueMapper mapper;
	public final Slot<Integer> firstSlot;
	public final Slot<Integer> secondSlot;
	public final Slot<Integer> target;

	/**
	 * Writes the combined value of both slots to the target slot.
	 * 
	 * @param mapper
	 * @param first
	 * @param second
	 * @param targetSlot
	 */
	public ValueCombiner (ValueMapper mapper, Slot<Integer> first, Slot<Integer> second, Slot<Integer> targetSlot)
	{
		this.mapper = mapper;
		firstSlot = first;
		secondSlot = second;
		target = targetSlot;
	}

	@Override
	public final void onValueChanged (Object trigger, Object source)
	{
		Integer nv = (Integer) trigger;
		// Changes without a source are ignored.
		if (source == null) return;
		int a = firstSlot.get ();
		int b = secondSlot.get ();
		// The incoming value is replaced by one recomputed from the current first and second
		// slots.
		nv = mapper.mapValue (a, b);

		target.set (nv, source);
	}
}
