/*
 * Narrows RoutingBase for a processor module whose channel state was active at construction,
 * called batched here. In batched mode, slot values go through the group list: tryRoute maps the
 * slot value to a grid source index through sourceAt and getIndex. connect moves a picked
 * non-right source to the first of its pair, then to the group list's source with the matching
 * getIndex, before writing. bindItems also records blocked cells in pendingEntries: every source
 * of a hidden group and every source with leftFlag. connect ignores picks on them, and drawItem
 * paints them in the disabled colour. When not batched, all routing behaviour is RoutingBase's.
 */
package blob.routegrid;

import blob.module.ProcessorModule;
import blob.presetgrid.GridStyle;
import blob.presetgrid.Item;
import blob.presetgrid.ItemList;
import blob.presetgrid.Section;
import blob.presetgrid.SelectableGrid;
import blob.render2.BatchRenderer;
import blob.routing13.Binding;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.e4.Pair2;

import java.util.ArrayList;

public final class RoutingGroup extends RoutingBase {
    /**
     * Read once from the module's channel state; later changes to that state are not seen.
     */
    public final boolean batched;
    /**
     * Holds RoutingEntry objects and is filled only in bindItems, and only in batched mode.
     */
    public final ArrayList pendingEntries = new ArrayList();
    public final GroupList<SignalSource> routes;

    public RoutingGroup(final Binding binding, final GroupList<SignalSource> routes, final ProcessorModule processorModule) {
        super(binding);
        this.routes = routes;
        this.batched = processorModule.channelState.active;
    }

    @Override
    public final boolean tryRoute(final Section<Pair2<SignalGroup<SignalSource>, SignalSource>> section, final int id) {
        // Falls back to the raw id when not batched, when the section is empty, when the group
        // list has no group with the first row's group id, or when sourceAt returns null. For
        // example, id 2 with sourceAt(2).getIndex() equal to 6 searches the grid for index 6.
        int index = id;
        if (this.batched && !section.items.isEmpty()) {
            final SignalGroup first = (SignalGroup) ((Pair2) ((Item) section.items.get(0)).value).first;
            final SignalGroup<SignalSource> groupById = this.routes.findGroupById(first.id);
            if (groupById != null) {
                final SignalSource source = groupById.sourceAt(id);
                if (source != null) {
                    index = source.getIndex();
                }
            }
        }
        return super.tryRoute(section, index);
    }

    @Override
    public final void connect(final SignalGroup<SignalSource> signalGroup, SignalSource signalSource) {
        if (!this.batched) {
            super.connect(signalGroup, signalSource);
            return;
        }
        final ArrayList pendingEntries = this.pendingEntries;
        // A pick that matches a blocked cell by group id and source index is dropped, and neither
        // slot is written.
        for (int i = 0; i < pendingEntries.size(); ++i) {
            final RoutingEntry routingEntry = (RoutingEntry) pendingEntries.get(i);
            if (routingEntry.sourceBank.id == signalGroup.id && routingEntry.port.index == signalSource.index) {
                return;
            }
        }
        if (signalSource.rightFlag) {
            super.connect(signalGroup, signalSource);
            return;
        }
        // sources come in pairs; route from the first source of the pair
        final ArrayList sources = signalGroup.sources;
        for (int i = 0; i < sources.size(); ++i) {
            if (((SignalSource) sources.get(i)).equals(signalSource)) {
                // With i = 3 the source becomes sources[2]; with i = 2 it stays. A source not
                // found in the list is left unchanged.
                signalSource = (SignalSource) sources.get((i % 2 == 1) ? (i - 1) : i);
                break;
            }
        }
        // Swaps in the group list's source whose getIndex equals the grid index, so the slot gets
        // that source's own index field, which reverses the mapping in tryRoute.
        final SignalGroup<SignalSource> groupById = this.routes.findGroupById(signalGroup.id);
        if (groupById != null) {
            final ArrayList groupSources = groupById.sources;
            for (int i = 0; i < groupSources.size(); ++i) {
                final SignalSource candidate = (SignalSource) groupSources.get(i);
                if (candidate.getIndex() == signalSource.index) {
                    signalSource = candidate;
                    break;
                }
            }
        }
        super.connect(signalGroup, signalSource);
    }

    @Override
    public final void drawItem(final BatchRenderer batchRenderer, final SelectableGrid<Pair2<SignalGroup<SignalSource>, SignalSource>> selectableGrid, final int n) {
        final GridStyle style = selectableGrid.style;
        for (final Object entry : this.pendingEntries) {
            final RoutingEntry routingEntry = (RoutingEntry) entry;
            selectableGrid.drawCell(batchRenderer, routingEntry.source, routingEntry.index, n, style.disabledColor);
        }
        if (super.selected != null) {
            selectableGrid.drawCell(batchRenderer, super.entries, super.selectedIndex, n, style.color);
            // In batched mode a non-right source is shown together with the row after it, as a
            // pair.
            if (this.batched && !super.selected.rightFlag) {
                selectableGrid.drawCell(batchRenderer, super.entries, super.selectedIndex + 1, n, style.color);
            }
        }
    }

    @Override
    public final void bindItems(final ItemList itemList) {
        // Runs before super.bindItems, so the blocked cells exist before the first onValueChanged
        // and draw. The loop index is the source's position in group.sources and is later used as
        // the row index when drawing.
        if (this.batched) {
            for (final Object o : itemList.items) {
                final Section section = (Section) o;
                if (section.items.isEmpty()) {
                    continue;
                }
                final SignalGroup<SignalSource> group = (SignalGroup<SignalSource>) ((Pair2) ((Item) section.items.get(0)).value).first;
                final ArrayList sources = group.sources;
                if (group.hidden) {
                    for (int i = 0; i < sources.size(); ++i) {
                        this.pendingEntries.add(new RoutingEntry(section, group, (SignalSource) sources.get(i), i));
                    }
                } else {
                    for (int j = 0; j < sources.size(); ++j) {
                        final SignalSource signalSource = (SignalSource) sources.get(j);
                        if (signalSource.leftFlag) {
                            this.pendingEntries.add(new RoutingEntry(section, group, signalSource, j));
                        }
                    }
                }
            }
        }
        super.bindItems(itemList);
    }

    /**
     * One blocked cell: the section and row to paint, plus the group and source used to match
     * picks in connect.
     */
    public static final class RoutingEntry {
        public final int index;
        public final SignalGroup<SignalSource> sourceBank;
        public final SignalSource port;
        public final Section<Pair2<SignalGroup<SignalSource>, SignalSource>> source;

        public RoutingEntry(final Section<Pair2<SignalGroup<SignalSource>, SignalSource>> source, final SignalGroup<SignalSource> sourceBank, final SignalSource port, final int index) {
            this.source = source;
            this.sourceBank = sourceBank;
            this.port = port;
            this.index = index;
        }
    }
}
