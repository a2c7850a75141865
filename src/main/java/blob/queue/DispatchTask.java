/*
 * Runs one of several deferred UI and routing actions on whichever thread executes it, with the
 * action picked by the type code given at construction. The constructor stores a type, a target
 * and an argument, and execute() casts target and argument to the classes that type needs. Type 0
 * is the wrapper that MessageQueue.postWithLock posts: it runs a task and then releases the queue
 * lock it was given. Any throwable raised inside is rethrown unchanged through sneakyThrow, so
 * checked exceptions reach the caller without being declared.
 */
package blob.queue;

import blob.action.ActionLayer;
import blob.actions.ActionDescriptor;
import blob.battery.RadioStatusPanel;
import blob.f0.Dimens;
import blob.control3.Control;
import blob.device5.MidiOutPort;
import blob.dynamicsstrip.BusRouter;
import blob.layer3.SpillLayer;
import blob.module.ProcessorModule;
import blob.param3.AbstractParameter;
import blob.menu3.MenuEntry;
import blob.items2.CollectionListener;
import blob.items2.MidiDeviceManager;
import blob.rfdevices.RfDevicesPage;
import blob.tabs.PairedLayout;
import blob.textlabel.LayoutLabel;
import blob.rf.WirelessChannelState;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class DispatchTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * Every branch casts target and argument without checking them, so a task built with a
     * type/object pair that does not match throws ClassCastException. That exception is rethrown
     * as-is.
     */
    void execute() {
        try {
            switch (this.type) {
                case 0: {
                    Runnable task = (Runnable) this.target;
                    QueueWorker.Releasable releasable = (QueueWorker.Releasable) this.argument;
                    try {
                        task.run();
                    } finally {
                        // The lock taken by acquireLock is released in finally, so a task that
                        // throws still drops its hold and does not leave other threads waiting.
                        releasable.close();
                    }
                    return;
                }
                // Each action of each slot on the Control is unhooked from the layer: the layer
                // stops listening to the action's enabled state and drops it from attachedGroups.
                case 1: {
                    ActionLayer actionLayer = (ActionLayer) this.target;
                    ArrayList slots = ((Control) this.argument).actionSlots;
                    int size = slots.size();
                    for (int i = 0; i < size; i++) {
                        ArrayList actions = ((ActionDescriptor) slots.get(i)).actions;
                        int actionCount = actions.size();
                        for (int j = 0; j < actionCount; j++) {
                            AbstractParameter group = (AbstractParameter) actions.get(j);
                            group.enabled.removeListener(actionLayer);
                            actionLayer.attachedGroups.remove(group);
                        }
                    }
                    // The state is refreshed once, after every group is removed, rather than once
                    // for each removal.
                    actionLayer.refreshState(actionLayer);
                    return;
                }
                case 3: {
                    SpillLayer spillLayer = (SpillLayer) this.target;
                    ChannelRef channelRef = (ChannelRef) this.argument;
                    spillLayer.add(spillLayer.mixer.create(-99, channelRef));
                    return;
                }
                case 4: {
                    BusRouter.BusRoute busRoute = (BusRouter.BusRoute) this.target;
                    ProcessorModule processorModule = (ProcessorModule) this.argument;
                    BusRouter router = busRoute.router;
                    router.applyRoutes(processorModule);
                    return;
                }
                // Resizes the label children to match the entries, then fills them in order, so
                // child i shows entry i.
                case 5: {
                    PairedLayout pairedLayout = (PairedLayout) this.target;
                    MenuEntry[] entries = (MenuEntry[]) this.argument;
                    pairedLayout.handles = entries;
                    int length = entries.length;
                    ArrayList children = pairedLayout.children;
                    // For example, 3 entries and 5 existing children give -2, so the first two
                    // children are removed. With 5 entries and 3 children the result is 2, so two
                    // new labels are added at the end.
                    int difference = length - children.size();
                    if (difference > 0) {
                        for (int i = 0; i < difference; i++) {
                            LayoutLabel layoutLabel = new LayoutLabel(pairedLayout.context, "", null, 0, 1);
                            layoutLabel.layoutMode = 1;
                            layoutLabel.labelStyleIndex = 1;
                            layoutLabel.setPosition(-1.0f, Dimens.itemHeight * 2.5f);
                            pairedLayout.addChild(layoutLabel);
                        }
                    }
                    if (difference < 0) {
                        for (int i = 0; i < Math.abs(difference); i++) {
                            // Removing at index 0 each time drops children from the front of the
                            // list, not the back.
                            children.remove(0);
                        }
                    }
                    for (int i = 0; i < entries.length; i++) {
                        MenuEntry menuEntry = entries[i];
                        LayoutLabel labelChild = (LayoutLabel) children.get(i);
                        labelChild.setText(menuEntry.label);
                        labelChild.iconWidget.setImagePath(menuEntry.key);
                    }
                    // Layout is only redone when the layout already has a positive width, so a
                    // layout that has not been measured yet skips it.
                    if (pairedLayout.boundsWidth > 0.0f) {
                        pairedLayout.updateLayout();
                        return;
                    }
                    return;
                }
                // Adds one status panel, bound to the given wireless channel state, both to the
                // panel's device list and to its header.
                case 6: {
                    RfDevicesPage.RfDevicePanel panel = (RfDevicesPage.RfDevicePanel) this.target;
                    WirelessChannelState wirelessChannelState = (WirelessChannelState) this.argument;
                    RadioStatusPanel radioStatusPanel = new RadioStatusPanel(panel.context);
                    radioStatusPanel.bind(wirelessChannelState);
                    panel.devices.add(radioStatusPanel);
                    panel.devicesHeader.addChild(radioStatusPanel);
                    if (panel.boundsWidth > 0.0f) {
                        panel.updateLayout();
                        return;
                    }
                    return;
                }
                // Any type other than 0, 1, 3, 4, 5 or 6 ends up here and tells every listener of
                // the MIDI manager that the port was removed.
                default:
                    MidiDeviceManager midiDeviceManager = (MidiDeviceManager) this.target;
                    MidiOutPort midiOutPort = (MidiOutPort) this.argument;
                    for (CollectionListener listener : midiDeviceManager.connectedDevices) {
                        listener.onElementRemoved(midiOutPort);
                    }
                    return;
            }
        } catch (Throwable throwable) {
            // The generic helper lets checked throwables leave execute() without a throws clause.
            // The throw keyword only satisfies the compiler, because sneakyThrow never returns.
            throw sneakyThrow(throwable);
        }
    }

    public DispatchTask(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        execute();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
