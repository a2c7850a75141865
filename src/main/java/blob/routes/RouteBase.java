/*
 * Base for panels that route an 8-channel input block. Each panel holds eight SignalSources and
 * listens to a shared array of selection slots, binding to the slot for its own group. Whenever
 * that slot changes, refresh looks the value up in buildItems, lets apply set name and
 * description, relabels the channels, and then asks the device to refresh everything.
 */
package blob.routes;

import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.routing9.BaseRouting;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;

import java.util.ArrayList;

public abstract class RouteBase extends SignalGroup<SignalSource> implements Callback<Slot<Integer>[]> {
    /**
     * Adds count ranges of width channels, where range i starts at channel i * width and pfx is
     * stored as the RouteInfo group. The page label is built from the 1-based start, so count 2
     * and width 8 give bases 0 and 8.
     */
    public static void addRange(int count, int width, String group, String pfx, ArrayList list) {
        for(int i = 0 ; i < count ; ++i) {
            int start = i + 1;
            list.add(new RouteInfo(group + " " + SerialHelper.pageRange(start, 0, width), i * width, width, pfx));
        }
    }

    public static void addGroup(ArrayList list, String group, String pfx, int count) {
        addRange(count, 8, group, pfx, list);
    }

    /**
     * Refreshes this panel first and the whole device second, so the device sees labels that are
     * already updated.
     */
    public final class RouteListener implements Callback<Integer> {
        @Override
        public final void onValueChanged(Integer value, Object other) {
            refresh();
            device.refreshAll();
        }
    }

    public final RouteListener listener = new RouteListener();
    public final BaseRouting device;
    public final Slot<Slot<Integer>[]> sourceList;
    public Slot<Integer> source;

    /**
     * Creates the sources numbered index*8+1 through index*8+8. For example, group index 2 gives
     * 17 to 24. It then listens for array replacement and binds to the current array at once.
     */
    public RouteBase(BaseRouting device, int group, Slot slot) {
        super("", group, null);
        this.device = device;
        sourceList = slot;
        int base = index * 8;
        for(int i = 0 ; i < 8 ; ++i) {
            sources.add(new SignalSource(base + i + 1, ""));
        }

        slot.addListener(this);
        bind((Slot<Integer>[]) slot.get());
    }

    @Override
    public void onValueChanged(Slot<Integer>[] value, Object other) {
        bind(value);
    }

    public void bind(Slot<Integer>[] newSource) {
        Slot<Integer> old = source;
        if (old != null) {
            old.removeListener(listener);
        }
        // Requires the array to have an element at this panel's index. The old listener is removed
        // first, so only one slot drives this panel.
        source = newSource[index];
        source.addListener(listener);
        // Fires once by hand so labels reflect the current value without waiting for a change.
        listener.onValueChanged(source.get(), null);
    }

    public void apply(RouteInfo sel) {
        name = sel.label;
        description = sel.group;
    }

    /**
     * With no bound slot, the first choice is used. A value outside the item list changes nothing.
     */
    public final void refresh() {
        Slot<Integer> current = source;
        int newIndex = 0;
        if (current != null) {
            newIndex = current.get().intValue();
        }
        RouteInfo[] items = buildItems();
        if (newIndex >= 0 && newIndex < items.length) {
            RouteInfo sel = items[newIndex];
            apply(sel);
            // Only the first sel.count channels are relabeled; the rest keep their previous
            // labels.
            for(int i = 0 ; i < sel.count ; ++i) {
                SignalSource source = sources.get(i);
                source.label = sel.labelAt(i);
            }
        }
    }

    public abstract RouteInfo[] buildItems();
}
