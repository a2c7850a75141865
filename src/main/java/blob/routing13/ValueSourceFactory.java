/*
 * Turns a Binding into an IntBinding. Without a first slot, the second slot is wrapped in a
 * CachedValueProperty and passed with a null group and 0. Otherwise both slots and the label pass
 * through.
 */
package blob.routing13;

import blob.binding4.CachedValueProperty;
import blob.binding7.Slot;

/**
 * Builds slot bindings from a {@link Binding}.
 */
public final class ValueSourceFactory extends Binding.Standard<Slot<Integer>>
{

	public static IntBinding createSource (Binding src)
	{
		if (src.firstSlot () == null)
		{
			Slot index = src.secondSlot ();
			String label = src.label ();
			CachedValueProperty name = new CachedValueProperty<> (index);

			return new IntBinding (name, null, label, 0);
		}
		else
		{
			Slot<Integer> index = src.secondSlot ();
			Slot<Integer> group = src.firstSlot ();
			String label = src.label ();

			return new IntBinding (index, group, label);
		}
	}

	/**
	 * Passes group before index to the superclass.
	 */
	public ValueSourceFactory (Slot index, Slot group, String label)
	{
		super (group, index, label);
	}
}
