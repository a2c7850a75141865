/*
 * Keeps routes in order, treating each route's channel field as a channel count.
 */
package blob.routing21;

import java.util.ArrayList;

public class RouteList extends ArrayList<Route> {

    public final void addRoute(Route route) {
        super.add(route);
    }

    @Override
    public final boolean add(Route route) {
        return super.add(route);
    }

    // Channel offset of the given group; -1 yields the total channel count
    public final int indexOfGroup(int group) {

        int channel = 0;

        // For routes (group 0, 8 channels) and (group 1, 4 channels), group 1 gives 8, -1 gives 12
        // and group 5 gives -1. A route whose group is -1 is returned at its own offset instead.
        for (Route route : this) {
            if (route.group == group) return channel;
            else channel += route.channel;
        }

        if (group == -1) return channel;
        else return -1;
    }
}
