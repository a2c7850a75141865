/*
 * Display model for one group of level slots. The constructor appends every item of the group to
 * the given items list and, in the same order, collects each item's label in groups1, next to the
 * source frame they can be routed from. Entry and Option are plain value holders for routing
 * entries and selectable options.
 */
package blob.routing13;

import java.util.ArrayList;

public final class RoutingView {
    public final GroupList<SignalSource> frame;
    public final ArrayList<SignalSource> items;
    public final SignalGroup<LevelSource> group;
    public final ArrayList<String> groups1;

    public RoutingView(GroupList<SignalSource> frame, ArrayList<SignalSource> items, SignalGroup<LevelSource> group) {
        this.frame = frame;
        this.items = items;
        this.group = group;
        groups1 = new ArrayList<>(group.items.size());
        for (var item : group.items) {
            // The caller's list is changed in place; createView passes a fresh empty list.
            items.add(item);
            groups1.add(item.label);
        }
    }

    public static final class Entry {
        public final String name;
        public final int kind;
        public final ConnectorType connectorType;
        public final int ordinal;

        public Entry(String name, int kind, ConnectorType connectorType, int ordinal) {
            this.name = name;
            this.kind = kind;
            this.connectorType = connectorType;
            this.ordinal = ordinal;
        }
    }

    public static final class Option {
        public final int id;
        public final String name;

        public Option(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
