package blob.items2;

import blob.control3.Control;

/**
 * onItemRemoved takes a control on and onItemAdded lets one go: AddItemCommand calls
 * onItemRemoved after the item is in the list and before it is activated, and a removal calls
 * onItemAdded.
 */
public interface ItemListener
{
	public void onItemRemoved( Control control );

	public void onItemAdded( Control control );
}
