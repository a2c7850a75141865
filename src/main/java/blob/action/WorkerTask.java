/*
 * Packs a kind and two untyped references into a Runnable that casts them and performs one UI
 * update. The updates are: attaching a parameter to an action layer, laying out a panel again from
 * an item list, swapping a controls page's surface for an action timeline, applying a resolved
 * path to a nested panel, refilling an effects grid, or writing tap times for a set of channels.
 * Kinds 0 to 4 have their own branches, and any other kind goes to the tap-configuration branch.
 * DispatchTask creates kind 3 with a stack from resolvePath and runs it through BlockingTask on
 * the main thread.
 */
package blob.action;

import blob.binding.Effect;
import blob.control3.Control;
import blob.console5.ControlHelpers;
import blob.effects19.FxStrip;
import blob.fxpanel3.GridPanel;
import blob.layout2.LayoutPanel;
import blob.midi3.DeviceControlsPage;
import blob.mixer15.SendTrack;
import blob.mixer25.AssignmentModule;
import blob.mixer9.ItemList;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.param3.AbstractParameter;
import blob.popup.MessageDialog;
import blob.popup.SearchPopupMenu;
import blob.scroll.ScrollPane;
import blob.sync.Syncable;
import blob.customization.ActionTimeline;
import blob.ui.panel.ParentPanel;
import blob.ui3.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeoutException;

public final class WorkerTask implements Runnable {

    public final Object target;
    public final Object argument;
    public final int kind;

    public WorkerTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                execute(((ActionLayer) this.target), ((AbstractParameter) this.argument));
                break;
            case 1:
                execute(((LayoutPanel) this.target), ((ItemList) this.argument));
                break;
            case 2:
                execute(((DeviceControlsPage.ControlsView) this.target), ((Control) this.argument));
                break;
            case 3:
                ((ParentPanel.NestedPanel) target).applySelection((Stack) this.argument);

                break;
            case 4:
                execute((GridPanel) this.target,  (Integer) this.argument);
                break;
            default:
                execute(((AssignmentModule.TapConfigPanel) this.target), ((SearchPopupMenu) this.argument));
        }
    }

    private static void execute(ActionLayer layer, AbstractParameter action) {
        // The contains check stops repeated calls from adding the layer as a listener twice;
        // DispatchTask kind 0 reverses this attach.
        if (!layer.attachedGroups.contains(action)) {
            layer.attachedGroups.add(action);
            action.enabled.addListener(layer);
            layer.refreshState(layer);
        }
    }

    private static void execute(LayoutPanel layout, ItemList items) {
        // Clears the dirty flag, drops all current children, stores the new items as the snapshot
        // and lays them out; updateLayout runs only when both width and height are positive.
        layout.dirty = false;
        layout.removeChildren(layout.children);
        List<blob.mixer9.Element> splitItems = items.getItems();
        layout.snapshotItems = splitItems;
        layout.layoutItems(splitItems, null);
        if (layout.boundsWidth > 0.0f && layout.boundsHeight > 0.0f) {
            layout.updateLayout();
        }
    }

    // replaces the current surface with a new timeline for the given control, keeping its bounds
    private static void execute(DeviceControlsPage.ControlsView view, Control ctrl) {
        Widget widget = new ActionTimeline(view.context, ctrl, false);
        // The old surface is torn down before it is removed, but its bounds are still read
        // afterwards and copied to the new timeline if it had a positive width.
        view.surface.getRoot();
        view.surface.disposeAll();

        ArrayList<Widget> children = view.children;
        children.remove(view.surface);
        if (view.surface.boundsWidth > 0.0f) {
            widget.setBounds(view.surface.boundsX, view.surface.boundsY, view.surface.boundsWidth, view.surface.boundsHeight);
        }
        children.add(widget);
        view.surface = widget;
    }

    private static void execute(GridPanel grid, Integer args) {
        ScrollPane pane = grid.scroller;
        // The scroll content and the item list are both emptied so they stay in step. One header
        // strip is then created for each effect that getEffectList returns for the argument,
        // configured from the slot info for the effect's count with 0 as second argument.
        pane.clearChildren();
        grid.items.clear();

        for (Effect effect : grid.rack.getEffectList(args)) {
            int j = effect.getCount();
            FxStrip cell = grid.createHeader();
            cell.configure(grid.rack.getSlotInfo(j, 0), grid.page);
            grid.items.add(cell);
            pane.addChild(cell);
        }
        if (grid.boundsWidth > 0.0f) {
            grid.updateLayout();
        }
    }

    private static void execute(AssignmentModule.TapConfigPanel panel, SearchPopupMenu menu) {
        // The display index of the panel's tap value selects which value findValueFor looks up in
        // each channel's tap slot.
        int i = ControlHelpers.getDisplayIndex(panel.tapValue);
        Syncable input = panel.bank.createMixRouting();
        // The writes are collected through a routing Syncable, and onSync is called before any
        // value is set.
        input.onSync();
        try {
            ArrayList<ProcessorModule> list = panel.channels;
            boolean first = true;
            boolean isRouted = false;

            for (int index = 0; index < list.size(); index++) {
                ProcessorModule module =
                    list.get(index);
                // A channel is skipped if it has no send at the panel channel's initial index, no
                // tap slot, or no value for this index (Integer.MIN_VALUE).
                SendTrack channel = module.main.findSendAt(panel.channel.channelState.initialIndex);
                if (channel == null) {
                    continue;
                }

                Slot<Integer> slot = channel.tap;
                if (slot == null) continue;

                int tapTime = AssignmentModule.TapConfigPanel.findValueFor(i, slot);
                if (tapTime == Integer.MIN_VALUE) {
                    continue;
                }

                input.setValue(channel.tap, tapTime);
                // isRouted is read from the panel's route once, at the first channel that gets a
                // tap time, and reused for the rest; when it is true, each such send's on property
                // is set false.
                if (first) {
                    isRouted = panel.route.isRoutable();
                    first = false;
                }

                if (isRouted) {
                    input.setValue(channel.getOnProperty(), Boolean.FALSE);
                }
            }
        } catch (TimeoutException | InterruptedException e) {
            MessageDialog
                .showError(panel.context, "Error", e.getMessage())
                .show();
        } finally {
            menu.dismiss();
        }
    }
}
