/*
 * A library entry for routing that adds nothing to LibraryItem; it keeps only index and name.
 */
package blob.library;

import blob.dispatch2.Sink;
import blob.mixsession.MixerBase;

public final class RouteLibrary extends LibraryItem
{
    // constructor
    public RouteLibrary(int i, String s, MixerBase console, Sink sink, int routeId)
    {
        super(i, s, console, sink, routeId);
    }
}
