/*
 * Predicate that decides whether a candidate at a position is accepted.
 */
package blob.listing;

public interface ItemFilter<T>
{
	public boolean accepts(int position, Object candidate);
}
