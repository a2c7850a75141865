/*
 * Runs one of several deferred jobs, chosen by kind, on a target and an argument that each job
 * casts to the types it expects. The jobs rebuild a range bar's labels, resolve a deferred value,
 * split voices among AMM slots, refill a menu, reorder layout items together with their size
 * constraints, propagate a stereo-link flag, announce a new MIDI input, or swap a channel with its
 * matrix counterpart. Kind 7 and every unlisted kind fall through to the matrix swap.
 */
package blob.presetgrid;

import blob.amm2.AmmModule;
import blob.amm2.AmmSelector;
import blob.amm2.AmmSlot;
import blob.queue.Deferred;
import blob.device5.MidiInPort;
import blob.dynamics2.StereoLinker;
import blob.util2.ListUtils;
import blob.util2.Supplier;
import blob.panels.ViewPanel;
import blob.layout2.LayoutPanel;
import blob.layout2.ResizableStripItem;
import blob.menu3.MenuEntry;
import blob.mixer20.BaseChannel;
import blob.mixer6.MixerModel;
import blob.mixsession.MixerBase;
import blob.model.ListNode;
import blob.module.ProcessorModule;
import blob.routing13.SignalGroup;
import blob.routing13.SignalSource;
import blob.screen.ActivityNavigator;
import blob.textlabel.BoundLabel;
import blob.textlabel.TextLabel;
import blob.tree.TreeNode;
import blob.ui3.Widget;
import blob.widget.InteractivePanel;
import blob.items2.CollectionListener;
import blob.items2.MidiDeviceManager;
import blob.channels3.MatrixModeSection;
import blob.engine.MixerEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TaskRunner2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunner2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                RangeBar bar = (RangeBar) target;
                // The argument is a CallbackAdapter used only as a holder: first must be the
                // signal group and second the mixer. columnCount must not exceed the group's
                // signal count.
                CallbackAdapter adapter = (CallbackAdapter) argument;
                bar.clearChildren();
                for (int column = 0; column < bar.columnCount; ++column) {
                    ActivityNavigator context = bar.context;
                    SignalGroup group = (SignalGroup) adapter.first;
                    MixerBase mixer = (MixerBase) adapter.second;
                    SignalSource source = (SignalSource) group.signals.get(column);
                    Widget label;
                    // Sources with a reference get a bound label wrapped in a pressable panel
                    // whose listener is a kind 0 DownloadTask, which opens the scribble-strip
                    // panel for that source; all others get plain text.
                    if (source.sourceRef != null) {
                        BoundLabel bound = new BoundLabel(context, "");
                        bound.iconView.owner = bound;
                        bound.bindSource(source);
                        InteractivePanel panel = new InteractivePanel<>(context, bound, 0);
                        panel.listener = new DownloadTask(context, source, mixer, 0);
                        label = panel;
                    } else {
                        TextLabel text = new TextLabel(context, "");
                        text.setTextSource(source.resolveLabel());
                        label = text;
                    }
                    bar.addChild(label);
                }
                return;
            }
            case 1:
                ((Deferred) target).resolve(((Supplier) argument).get());
                return;
            case 2: {
                AmmModule module = (AmmModule) target;
                Integer value = (Integer) argument;
                ArrayList voices = module.voices;
                // Each slot receives 64 / value voices, taken in order: value 4 gives 16 per slot,
                // so slot k gets voices 16k to 16k+15. Slots past the end of the voice list get an
                // empty list. A value of 0 makes this division throw.
                int slices = 64 / value.intValue();
                int offset = 0;
                for (AmmSlot slot : module.slots) {
                    List subList;
                    if (offset >= voices.size()) {
                        subList = new ArrayList<>();
                    } else {
                        subList = voices.subList(offset, offset + slices);
                    }
                    // The old "slots" child is removed first, so running this again replaces the
                    // grouping instead of adding a second one.
                    slot.removeChild("slots", false);
                    ListNode node = new ListNode();
                    TreeNode model = node.getModel();
                    model.key = "slots";
                    model.clearFlags();
                    model.setExpanded(false);
                    model.setPinned();
                    for (AmmSelector sel : (List<AmmSelector>) subList) {
                        sel.options.set(slot, null);
                        node.addContainerChild(sel, false);
                    }
                    slot.addContainerChild(node, false);
                    // subList is a view backed by the voices list, so a slot's sources reflect
                    // later changes to that list.
                    slot.sources = subList;
                    offset += slices;
                }
                return;
            }
            case 3: {
                ViewPanel menu = (ViewPanel) target;
                MenuEntry entry = (MenuEntry) argument;
                ArrayList items = menu.items;
                // The old children are removed from the view before the backing list is cleared,
                // so the removal still sees them.
                menu.removeChildren(items);
                items.clear();
                menu.setItems(entry.children);
                // reset only runs once the menu has been laid out with a positive width.
                if (menu.boundsWidth > 0.0f) {
                    menu.reset();
                }
                return;
            }
            case 4: {
                LayoutPanel panel = (LayoutPanel) target;
                ArrayList items = (ArrayList) argument;
                ArrayList children = panel.children;
                // The snapshot is pushed before any move so one undo restores the whole previous
                // order.
                panel.history.pushSnapshot(panel.layoutSource);
                for (Object owner : items) {
                    ResizableStripItem item = (ResizableStripItem) owner;
                    int index = children.indexOf(item);
                    if (index == -1) {
                        continue;
                    }
                    // Each item is moved to index 0 in list order, so the last item in the
                    // argument ends up first and drawn first. Its size constraints get the same
                    // move, keeping the two lists aligned; items not found in either list are
                    // skipped.
                    ListUtils.moveElement(children, index, 0);
                    int constraintIdx = panel.snapshotItems.indexOf(item.sizeConstraints);
                    if (constraintIdx == -1) {
                        continue;
                    }
                    ListUtils.moveElement(panel.snapshotItems, constraintIdx, 0);
                }
                return;
            }
            case 5: {
                StereoLinker node = (StereoLinker) target;
                Boolean value = (Boolean) argument;
                // The flag is applied to the linker's own channel, with null as the third
                // argument.
                node.propagateFlag(node.channel, value, null);
                return;
            }
            case 6: {
                MidiDeviceManager manager = (MidiDeviceManager) target;
                MidiInPort port = (MidiInPort) argument;
                // Each listener in the manager's connected-devices list is told about the new
                // input port.
                for (CollectionListener listener : manager.connectedDevices) {
                    listener.onTargetAdded(port);
                }
                return;
            }
            case 8: {
                LayoutPanel panel = (LayoutPanel) target;
                ArrayList items = (ArrayList) argument;
                ArrayList children = panel.children;
                // The mirror of kind 4: each item moves to the end, where it is drawn last and so
                // in front, after the layout state is recorded for undo.
                panel.history.pushSnapshot(panel.layoutSource);
                for (Object owner : items) {
                    ResizableStripItem item = (ResizableStripItem) owner;
                    int index = children.indexOf(item);
                    if (index == -1) {
                        continue;
                    }
                    // Items are processed in list order, so the last item in the argument ends up
                    // at the very end of both lists.
                    ListUtils.moveElement(children, index, children.size() - 1);
                    int constraintIdx = panel.snapshotItems.indexOf(item.sizeConstraints);
                    if (constraintIdx == -1) {
                        continue;
                    }
                    ListUtils.moveElement(panel.snapshotItems, constraintIdx, panel.snapshotItems.size() - 1);
                }
                return;
            }
            default: {
                MatrixModeSection section = (MatrixModeSection) target;
                Boolean route = (Boolean) argument;
                MixerEngine mixer = section.mixer;
                MixerModel model = mixer.model;
                BaseChannel channelMixing = model.mixBus;
                BaseChannel requestRouting = model.matrixBus;
                ProcessorModule channel = section.module;
                // The channel's position inside the mix bus is reused inside the matrix bus. With
                // a mix bus offset of 16, a matrix bus offset of 32 and channel index 18, the move
                // is 2 and the partner is channel 34.
                int move = channel.channelState.index - channelMixing.offset;
                int updateRoutingConfig = requestRouting.offset + move;
                boolean applyChannelRouting = route;
                ProcessorModule[] channels = mixer.channels;
                // Routing activates the matrix partner and deactivates this channel; un-routing
                // does the opposite. Both paths refresh the channel state afterwards.
                if (applyChannelRouting) {
                    channels[updateRoutingConfig].setActive(mixer, true);
                    channel.setActive(mixer, false);
                    mixer.refreshChannelState();
                } else {
                    channels[updateRoutingConfig].setActive(mixer, false);
                    channel.setActive(mixer, true);
                    mixer.refreshChannelState();
                }
                return;
            }
        }
    }
}
