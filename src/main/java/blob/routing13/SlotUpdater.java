package blob.routing13;

import blob.binding7.Callback;
import blob.binding7.Slot;

/**
 * Splits one changed value into two slots through the mapper; ValueCombiner does the reverse.
 */
public final class SlotUpdater implements Callback
{
	public final ValueMapper mapper;
	public final Slot<Integer> firstSlot;
	public final Slot<Integer> secondSlot;

	/**
	 * Splits a changed value into two slots.
	 * 
	 * @param mapper
	 * @param first_index
	 * @param second_index
	 */
	public SlotUpdater (ValueMapper mapper, Slot<Integer> first_index, Slot<Integer> second_index)
	{
		this.mapper = mapper;
		this.firstSlot = first_index;
		this.secondSlot = second_index;
	}

	@Override
	public final void onValueChanged (Object targetKey, Object value)
	{
		// The key must be an Integer. value is passed on as the source of each write.
		int targetId = (Integer) targetKey;

		IndexPair pair = mapper.getSlot (targetId);

		int newA = pair.first;
		int newB = pair.second;

		Slot<Integer> t = firstSlot;
		// only write values that differ
		if (newA != t.get ())
		{
			t.set (newA, value);
		}

		t = secondSlot;
		if (newB != t.get ())
		{
			t.set (newB, value);
		}
	}
}
