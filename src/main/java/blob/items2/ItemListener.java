package blob.items2;

import blob.control3.Control;

/**
 * AddItemCommand calls onItemAdded after the item is in the list and before it is activated.
 */
public interface ItemListener
{
	public void onItemRemoved( Control control );

	public void onItemAdded( Control control );
}
