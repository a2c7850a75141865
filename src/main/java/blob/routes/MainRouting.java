/*
 * Output choice list for a block of divisor channels. It offers Local, AES A, AES B, Card, Out and
 * Ultranet split into divisor-wide ranges, then one aux-out and one aux-in choice per chunk.
 */
package blob.routes;

import blob.binding7.Slot;
import blob.outputs.OutputChoices;
import blob.routing9.BaseRouting;

import java.util.ArrayList;

public final class MainRouting extends OutputChoices {
    public final int divisor;

    public MainRouting(String key, int count, Slot<Integer> slot, int divisor) {
        super(key, count, slot);
        this.divisor = divisor;
        // Called after divisor is stored; populate does nothing when divisor is zero.
        populate();
    }

    @Override
    public final void populate() {
        if (divisor == 0) {
            return;
        }
        super.populate();
    }

    @Override
    public final RouteInfo[] getItems() {
        // For example, divisor 8 gives groupSize 1, so Local yields 4 whole 8-channel ranges and
        // the aux loops add one entry each. Divisor 4 gives 2 and doubles every count.
        int groupSize = 8 / divisor;
        ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
        RouteBase.addRange(groupSize * 4, divisor, "Local", "Lcl", items);
        RouteBase.addRange(groupSize * 6, divisor, "AES A", "A", items);
        RouteBase.addRange(groupSize * 6, divisor, "AES B", "B", items);
        RouteBase.addRange(groupSize * 4, divisor, "Card", "C", items);
        RouteBase.addRange(groupSize * 2, divisor, "Out", "O", items);
        RouteBase.addRange(groupSize * 2, divisor, "Ultranet", "U", items);
        for(int i = 0 ; i < groupSize ; ++i) {
            items.add(new RouteInfo.AuxOutInfo(i, divisor));
        }
        for(int i = 0 ; i < groupSize ; ++i) {
            items.add(new BaseRouting.AuxInSource(i, divisor));
        }
        return items.toArray(new RouteInfo[0]);
    }
}
