package blob.mixer14;

import blob.strip5.SoloButton;
import blob.screen.ActivityNavigator;

/**
 * V is the item type and A is the cell type; bindCell accepts any SoloButton with untyped data.
 */
public interface CellFactory<V, A> {
	/**
	 * Creates a new widget for the list of this type
	 */
	public A createCell(ActivityNavigator context, V data, int index);
	/**
	 * Called when a data content being bound
	 */
	public void bindCell(SoloButton cell, Object data, int itemIndex);
}
