/*
 * Routing panel for an aux input block, offering thirteen fixed source choices whose per-channel
 * labels come from RouteInfo.AuxInfo. It tracks the first slot of the shared source list rather
 * than the slot at its group index. Because apply does nothing, the panel keeps the fixed name
 * "Aux In" whatever is selected.
 */
package blob.routes;

import blob.binding7.Slot;
import blob.routing9.BaseRouting;

import java.util.ArrayList;

public class AuxRouting extends RouteBase {
    public AuxRouting(BaseRouting routing, int group, Slot slot) {
        super(routing, group, slot);
        // Set after super returns; the superclass constructor has already bound the slot and run
        // refresh, and that refresh left the name alone because apply is a no-op.
        name = "Aux In";
    }

    @Override
    public final void onValueChanged(Slot<Integer>[] value, Object other) {
        bind(value);
    }

    @Override
    public final void bind(Slot<Integer>[] newSource) {
        Slot<Integer> old = source;
        if (old != null) {
            old.removeListener(listener);
        }
        // Always element 0, unlike RouteBase.bind, which picks the element at this group's index.
        source = newSource[0];
        source.addListener(listener);
        listener.onValueChanged(source.get(), null);
    }

    @Override
    public RouteInfo[] buildItems() {
        ArrayList<RouteInfo> items = new ArrayList<RouteInfo>();
        // The selection value indexes this list: 0 is the full Aux In block, 1 to 3 are Local with
        // 2, 4 and 6 named inputs, then AES A, AES B and Card in the same pattern.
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
        return items.toArray(new RouteInfo[0]);
    }

    /**
     * Empty on purpose, so refresh only relabels the channels and leaves name and description as
     * set in the constructor.
     */
    @Override
    public final void apply(RouteInfo sel) {
        // nop
    }
}
