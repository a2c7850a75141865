/*
 * Callback that receives an item together with its list position.
 */
package blob.listing;

public interface IndexedCallback<P>
{
	public void accept(int position, P item);
}
