/*
 * Holds a routing target with a fixed initial index and a current index that starts equal to it.
 */
package blob.module;

import blob.mixer20.Bus;

public final class RoutingState
{
    public String label;
    public boolean active;

    public final Bus target;
    public final int initialIndex;
    public int index;

	public RoutingState(int initialIndex, Bus target)
    {
        this.initialIndex = initialIndex;
        this.index = initialIndex;
		this.target = target;
    }
}
