/*
 * Exposes an object's slot index, marked with the SlotIndex annotation.
 */
package blob.module;

public interface SlotIndexed
{
	public @interface SlotIndex
	{
	}

	@SlotIndex
	int getSlotIndex();
}
