/*
 * Input routing panel with twenty 8-channel block choices, indexed in this order: 4 Local, 6 AES
 * A, 6 AES B and 4 Card.
 */
package blob.routes;

import blob.binding7.Slot;
import blob.routing9.BaseRouting;

import java.util.ArrayList;

public class LocalRouting extends RouteBase {
    @Override
    public RouteInfo[] buildItems() {
        ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
        addGroup(items, "Local", "Lcl", 4);
        addGroup(items, "AES A", "A", 6);
        addGroup(items, "AES B", "B", 6);
        addGroup(items, "Card", "C", 4);
        return items.toArray(new RouteInfo[0]);
    }

    public LocalRouting(BaseRouting device, int group, Slot slot) {
        super(device, group, slot);
    }
}
