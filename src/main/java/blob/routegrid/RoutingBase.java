/*
 * Keeps a selectable grid's highlighted (group, source) cell in step with a binding's two integer
 * slots, and writes user choices back to those slots. bindItems stores the grid's sections,
 * subscribes to both slots and calls onValueChanged once. That call finds the source whose index
 * equals the second slot, only inside sections of the group named by the first slot when that slot
 * exists. It records the section, row, group and source that drawItem and getEntryPair then use. A
 * pick goes to connect directly through setListener, or through a confirmation dialog from
 * bindLabel whose Yes button runs a kind-0 RoutingAction. connect writes the group id and source
 * index into the slots. getRoot removes the listeners that bindItems added.
 */
package blob.routegrid;

import blob.layout4.BorderLayout;
import blob.remote2.CallbackDispatcher;
import blob.headamp.CommandDispatcher;
import blob.f0.Dimens;
import blob.overlay.Overlay;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.popup.MessageDialog;
import blob.presetgrid.GridRow;
import blob.presetgrid.HitResult;
import blob.presetgrid.Item;
import blob.presetgrid.ItemList;
import blob.presetgrid.Section;
import blob.presetgrid.SelectableGrid;
import blob.presetgrid.Trigger;
import blob.render2.BatchRenderer;
import blob.routing13.Binding;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.SortableTable;
import blob.table.TableRow;
import blob.tabs.FixedBox;
import blob.e4.Pair2;

import java.util.ArrayList;

public class RoutingBase implements GridRow<Pair2<SignalGroup<SignalSource>, SignalSource>>, Callback<Integer> {
    public final Binding host;
    /**
     * Set only by bindItems; onValueChanged and getEntryPair dereference it, so neither may run
     * before bindItems.
     */
    public ItemList routing;
    public Section<Pair2<SignalGroup<SignalSource>, SignalSource>> entries;
    public SignalGroup<SignalSource> selectedBank;
    public SignalSource selected;
    /**
     * -1 means nothing is highlighted. The selection is cleared by setting selectedIndex to -1 and
     * nulling entries, selectedBank and selected together, and drawItem tests only this field.
     */
    public int selectedIndex;

    public RoutingBase(final Binding host) {
        this.selectedIndex = -1;
        this.host = host;
    }

    @Override
    public final void attach(final ActivityNavigator navigator, final SelectableGrid.SelectionRange request, final Trigger trigger) {
        // Shows the first and last cells of a dragged range, with their labels, for confirmation.
        // Yes dispatches the request, and the dialog's enableListener is bound to the trigger
        // after the dialog is shown.
        final BatchRouteDialog batchRouteDialog = new BatchRouteDialog(navigator, request.first, request.last, request.minLabel, request.maxLabel);
        batchRouteDialog.setPositiveButton("Yes", new CommandDispatcher(1, request));
        batchRouteDialog.setNegativeButton("No", null);
        batchRouteDialog.show();
        batchRouteDialog.enableListener = new CallbackDispatcher(2, trigger);
    }

    @Override
    public final void onValueChanged(final Integer n, final Object o) {
        // Both arguments are ignored: every change to either slot, and the first call from
        // bindItems, re-reads both slots and finds the selection again from scratch.
        final Binding host = this.host;
        final Slot<Integer> sourceSlot = host.secondSlot();
        final Slot<Integer> groupSlot = host.firstSlot();
        // The source slot is read with no null check, unlike the group slot, so the binding must
        // supply a second slot for this to work.
        final int sourceIndex = sourceSlot.get();
        if (groupSlot != null) {
            final int groupId = groupSlot.get();
            for (int index = 0; index < this.routing.items.size(); ++index) {
                final Section<Pair2<SignalGroup<SignalSource>, SignalSource>> section = (Section<Pair2<SignalGroup<SignalSource>, SignalSource>>) this.routing.items.get(index);
                // Only the first row's group is checked, so a section is taken to hold one group,
                // and empty sections are skipped. With group slot 3 and source slot 5, the first
                // section whose group id is 3 and which holds a source with index 5 wins.
                if (!section.items.isEmpty() && ((SignalGroup) ((Pair2) ((Item) section.items.get(0)).value).first).id == groupId && this.tryRoute(section, sourceIndex)) {
                    return;
                }
            }
            // No section matched, so the selection is cleared and drawItem draws nothing.
            this.selectedIndex = -1;
            this.entries = null;
            this.selectedBank = null;
            this.selected = null;
        } else {
            // With no group slot, the first section in list order that holds the source index
            // wins, whatever its group.
            for (int i = 0; i < this.routing.items.size(); ++i) {
                if (this.tryRoute((Section<Pair2<SignalGroup<SignalSource>, SignalSource>>) this.routing.items.get(i), sourceIndex)) {
                    return;
                }
            }
            this.selectedIndex = -1;
            this.entries = null;
            this.selectedBank = null;
            this.selected = null;
        }
    }

    /**
     * Scans the rows in order and stops at the first one whose source index equals n. It returns
     * false without touching the selection when none match. RoutingGroup overrides this to map n
     * before the scan.
     */
    public boolean tryRoute(final Section<Pair2<SignalGroup<SignalSource>, SignalSource>> entries, final int n) {
        for (int i = 0; i < entries.items.size(); ++i) {
            final Pair2 value = (Pair2) ((Item) entries.items.get(i)).value;
            final SignalGroup<SignalSource> first = (SignalGroup<SignalSource>) value.first;
            final SignalSource second = (SignalSource) value.second;
            if (second.index == n) {
                // a collapsed section is marked on its first row
                this.selectedIndex = !entries.collapsed ? i : 0;
                this.entries = entries;
                this.selectedBank = first;
                this.selected = second;
                return true;
            }
        }
        return false;
    }

    /**
     * The group id is written first and only when a group slot exists, then the source index. Both
     * slots have this as a listener, so these writes can reach onValueChanged, which moves the
     * highlight to the new values.
     */
    public void connect(final SignalGroup<SignalSource> signalGroup, final SignalSource signalSource) {
        final Binding host = this.host;
        final Slot<Integer> groupSlot = host.firstSlot();
        if (groupSlot != null) {
            groupSlot.set(signalGroup.id, this);
        }
        host.secondSlot().set(signalSource.index, this);
    }

    @Override
    public final void setListener(final HitResult<Pair2<SignalGroup<SignalSource>, SignalSource>> selection) {
        final Pair2 value = (Pair2) selection.item.value;
        this.connect((SignalGroup<SignalSource>) value.first, (SignalSource) value.second);
    }

    @Override
    public final void getRoot() {
        final Binding host = this.host;
        final Slot<Integer> groupSlot = host.firstSlot();
        if (groupSlot != null) {
            groupSlot.removeListener(this);
        }
        final Slot<Integer> sourceSlot = host.secondSlot();
        if (sourceSlot != null) {
            sourceSlot.removeListener(this);
        }
    }

    @Override
    public void drawItem(final BatchRenderer batchRenderer, final SelectableGrid<Pair2<SignalGroup<SignalSource>, SignalSource>> selectableGrid, final int n) {
        final int selectedIndex = this.selectedIndex;
        if (selectedIndex == -1) {
            return;
        }
        selectableGrid.drawCell(batchRenderer, this.entries, selectedIndex, n, selectableGrid.style.color);
    }

    @Override
    public final Pair2<Section<Pair2<SignalGroup<SignalSource>, SignalSource>>, Item<Pair2<SignalGroup<SignalSource>, SignalSource>>> getEntryPair() {
        for (final Object o : this.routing.items) {
            final Section section = (Section) o;
            if (section != this.entries) {
                continue;
            }
            for (final Object o1 : section.items) {
                final Item item = (Item) o1;
                if (((Pair2) item.value).second == this.selected) {
                    return new Pair2<>(this.entries, (Item<Pair2<SignalGroup<SignalSource>, SignalSource>>) item);
                }
            }
        }
        return null;
    }

    @Override
    public void bindItems(final ItemList routing) {
        this.routing = routing;
        final Binding host = this.host;
        final Slot<Integer> groupSlot = host.firstSlot();
        if (groupSlot != null) {
            groupSlot.addListener(this);
        }
        final Slot<Integer> sourceSlot = host.secondSlot();
        if (sourceSlot != null) {
            sourceSlot.addListener(this);
        }
        this.onValueChanged(0, null);
    }

    @Override
    public final void bindLabel(final ActivityNavigator navigator, final HitResult<Pair2<SignalGroup<SignalSource>, SignalSource>> selection, final String s) {
        final Pair2 value = (Pair2) selection.item.value;
        final SignalGroup<SignalSource> group = (SignalGroup<SignalSource>) value.first;
        final SignalSource source = (SignalSource) value.second;
        final RouteChangeDialog routeChangeDialog = new RouteChangeDialog(navigator, this.selectedBank, this.selected, group, source, s);
        routeChangeDialog.setPositiveButton("Yes", new RoutingAction(this, group, source, 0));
        routeChangeDialog.setNegativeButton("No", null);
        routeChangeDialog.show();
    }

    /**
     * A three-column confirmation table with a Start row and an End row. Source text comes from
     * describeWithGroup, and the destination column shows the labels given by the caller.
     */
    public static final class BatchRouteDialog extends MessageDialog {
        public final SortableTable<String> routeList;

        public BatchRouteDialog(final ActivityNavigator navigator, final HitResult<Pair2<SignalGroup<SignalSource>, SignalSource>> start, final HitResult<Pair2<SignalGroup<SignalSource>, SignalSource>> end, final String name, final String name2) {
            super(navigator, "Change routing?");
            this.routeList = new SortableTable<String>(this.context);
            this.setTitle("Confirm batch routing");
            this.routeList.setColumns(new ColumnSpec(1.0f, "", false), new ColumnSpec(1.0f, "Source", false), new ColumnSpec(1.0f, "Destination", false));
            final Pair2 value = (Pair2) start.item.value;
            final Pair2 value2 = (Pair2) end.item.value;
            final blob.listing.ItemList<String> itemList = new blob.listing.ItemList<String>();
            final SignalSource second = (SignalSource) value.second;
            itemList.addItem("", new String[] { "Start", SignalSource.describeWithGroup((SignalGroup) value.first, second), name });
            final SignalSource second2 = (SignalSource) value2.second;
            itemList.addItem("", new String[] { "End", SignalSource.describeWithGroup((SignalGroup) value2.first, second2), name2 });
            this.routeList.setSource(itemList);
            this.addChild(this.routeList);
        }

        @Override
        public final Overlay getContent() {
            final BorderLayout child = new BorderLayout(Dimens.padding * 2.0f);
            child.topChild = this.content2;
            child.centerChild = this.routeList;
            child.bottomChild = new FixedBox(this.context, 2.0f * Dimens.padding);
            return child;
        }

        @Override
        public final float computeWidth(final float n, final float n2) {
            return Dimens.scale * 250.0f;
        }
    }

    public static final class RouteChangeDialog extends MessageDialog {
        public final SortableTable<String> routeList;

        /**
         * Lists a Current row and a New row. When no source is currently selected, the Current
         * source shows "-" and signalGroup is not read.
         */
        public RouteChangeDialog(final ActivityNavigator navigator, final SignalGroup<?> signalGroup, final SignalSource signalSource, final SignalGroup<?> signalGroup2, final SignalSource signalSource2, final String name) {
            super(navigator, "Change routing?");
            this.routeList = new SortableTable<String>(this.context);
            this.setTitle("Confirm routing");
            this.routeList.setColumns(new ColumnSpec(1.0f, "", false), new ColumnSpec(1.0f, "Source", false), new ColumnSpec(1.0f, "Destination", false));
            final blob.listing.ItemList<String> itemList = new blob.listing.ItemList<String>();
            if (signalSource == null) {
                itemList.addItem("", new String[] { "Current", "-", name });
            } else {
                itemList.addItem("", new String[] { "Current", SignalSource.describeWithGroup(signalGroup, signalSource), name });
            }
            itemList.addItem("", new String[] { "New", SignalSource.describeWithGroup(signalGroup2, signalSource2), name });
            this.routeList.setSource(itemList);
            this.addChild(this.routeList);
        }

        @Override
        public final Overlay getContent() {
            final BorderLayout child = new BorderLayout(Dimens.padding * 2.0f);
            child.topChild = this.content2;
            child.centerChild = this.routeList;
            child.bottomChild = new FixedBox(this.context, 2.0f * Dimens.padding);
            return child;
        }

        @Override
        public final float computeWidth(final float n, final float n2) {
            return Dimens.scale * 250.0f;
        }
    }
}
