/*
 * Supplies a comparator for a sort column index and sort direction.
 */
package blob.listing;

import java.util.Comparator;

public interface ComparatorProvider<P>
{
	public Comparator<P> comparatorFor(int index, boolean ascending);
}
