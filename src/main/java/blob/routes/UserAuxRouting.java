/*
 * Aux input routing like AuxRouting, with three more choices that take 2, 4 or 6 User In channels.
 * That makes sixteen selection values, where 13 to 15 are the User In ones.
 */
package blob.routes;

import blob.binding7.Slot;
import blob.routing9.BaseRouting;

import java.util.ArrayList;

public final class UserAuxRouting extends AuxRouting {
    @Override
    public final RouteInfo[] buildItems() {
        ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
        items.add(new RouteInfo.AuxInfo("Aux In", 8));

        for(int i = 0 ; i < 3 ; ++i) {
            items.add(new RouteInfo.AuxInfo("Local", 2 + 2 * i));
        }
        for(int i = 0 ; i < 3 ; ++i) {
            items.add(new RouteInfo.AuxInfo("AES A", 2 + 2 * i));
        }
        for(int i = 0 ; i < 3 ; ++i) {
            items.add(new RouteInfo.AuxInfo("AES B", 2 + 2 * i));
        }
        for(int i = 0 ; i < 3 ; ++i) {
            items.add(new RouteInfo.AuxInfo("Card", 2 + 2 * i));
        }
        for(int i = 0 ; i < 3 ; ++i) {
            items.add(new RouteInfo.AuxInfo("User In", 2 + 2 * i));
        }
        return items.toArray(new RouteInfo[0]);
    }

    public UserAuxRouting(BaseRouting routing, int group, Slot slot) {
        super(routing, group, slot);
    }
}
