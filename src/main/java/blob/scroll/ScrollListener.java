/*
 * Callbacks for press, drag and release, with coordinates already shifted into scrolled content
 * space.
 */
package blob.scroll;

public interface ScrollListener
{
    void pressed(final int p0, final int p1, final int p2, final int p3);
    
    void dragged(final int p0, final int p1, final int p2);
    
    void released(final int p0, final int p1, final int p2, final int p3);
}
