/*
 * Extends ConsoleModel with a routing table built at construction and a layout chosen from
 * compatMode. buildRoutingTable makes a single entry listing null at position 0, then ConfigBinder
 * values for ids 2 to 74, which is 74 items in all.
 */
package blob.mixer.model;

import blob.colors.ColorList;
import blob.colors.ExtendedColorList;
import blob.config.ConfigBinder;
import blob.mixer6.SignalList;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;

public class ExtendedConsoleModel extends ConsoleModel {

    public ExtendedConsoleModel() {
        routing = buildRoutingTable();
    }

    public static SignalList buildRoutingTable() {
        SignalList signalList = new SignalList();
        SignalList.SignalListEntry entry = new SignalList.SignalListEntry();
        ArrayList entries = entry.entries;
        entries.add(0, null);
        for (int i = 2; i <= 74; i++) {
            entries.add(ConfigBinder.fromId(i));
        }
        signalList.items.add(entry);
        return signalList;
    }

    @Override
    public final NetHeaderBase createLayout() {
        // compatMode is read on each call: true builds an ExtendedColorList and false a ColorList,
        // both with 2.
        return compatMode
                ? new ExtendedColorList(2)
                : new ColorList(2);
    }
}
