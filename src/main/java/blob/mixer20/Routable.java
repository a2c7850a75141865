/*
 * Read-only view of a channel or route, implemented by BaseChannel and Bus.CountedRoute.
 */
package blob.mixer20;

public interface Routable
{
	boolean isStereo();
	int getId();

	int getKind();
	Routable getParent();

	int getType();
	int getFirstIndex();
	int getLastIndex();
	int getCount();
	int getOffset();

	String getName();
}
