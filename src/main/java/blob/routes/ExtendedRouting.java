/*
 * Output choice list for a block of divisor channels. The same source ranges as MainRouting are
 * split into chunks of divisor width, followed by user-out and user-in ranges.
 */
package blob.routes;

import blob.binding7.Slot;
import blob.outputs.OutputChoices;
import blob.routing9.BaseRouting;

import java.util.ArrayList;

public final class ExtendedRouting extends OutputChoices {
    public final int divisor;

    public ExtendedRouting(String key, int count, Slot<Integer> slot, int divisor) {
        super(key, count, slot);
        this.divisor = divisor;
        // Runs once divisor is assigned. Zero skips populating, and getItems would throw
        // ArithmeticException on zero.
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
        // The number of width-divisor chunks per 8-channel group. For example, divisor 2 gives 4,
        // so Local gets 16 two-channel ranges starting at channels 0, 2, 4 and so on.
        int groupSize = 8 / divisor;
        ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
        RouteBase.addRange(groupSize * 4, divisor, "Local", "Lcl", items);
        RouteBase.addRange(groupSize * 6, divisor, "AES A", "A", items);
        RouteBase.addRange(groupSize * 6, divisor, "AES B", "B", items);
        RouteBase.addRange(groupSize * 4, divisor, "Card", "C", items);
        RouteBase.addRange(groupSize * 2, divisor, "Out", "O", items);
        RouteBase.addRange(groupSize * 2, divisor, "Ultranet", "U", items);
        // One aux-out choice per chunk, then one aux-in source per chunk, both sized by divisor.
        for(int i = 0 ; i < groupSize ; ++i) {
            items.add(new RouteInfo.AuxOutInfo(i, divisor));
        }
        for(int i = 0 ; i < groupSize ; ++i) {
            items.add(new BaseRouting.AuxInSource(i, divisor));
        }
        // These last two ranges are what this list adds beyond MainRouting's choices.
        RouteBase.addRange(groupSize * 6, divisor, "User out", "UO", items);
        RouteBase.addRange(groupSize * 4, divisor, "User in", "UI", items);
        return items.toArray(new RouteInfo[0]);
    }
}
