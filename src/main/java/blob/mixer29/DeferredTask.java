/*
 * Packs a mode number and up to three untyped references into a Runnable so that one of three
 * unrelated actions can run later. Mode 0 builds the stereo config strips from route groups. Mode
 * 1 activates a driver slot and its device, then queues a state change task. Any other mode starts
 * a store purchase for the listener's pending item, or shows an error dialog when that is not
 * possible.
 */
package blob.mixer29;

import blob.common.StateChangeTask;
import blob.notify.AppComponents;
import blob.queue.Deferred;
import blob.queue.MessageQueue;
import blob.device5.Device;
import blob.device5.DriverSlot;
import blob.popup.MessageDialog;
import blob.mixsession.MixerBase;
import blob.pending.ActionFactory;
import blob.license.ProductItem;
import blob.screen.ActivityNavigator;
import blob.store.PurchaseListener;
import blob.store.Store;

import java.util.ArrayList;

public final class DeferredTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public DeferredTask(Object target, Object argument, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Each branch casts target, argument and extra to the types its own caller passed, so a
        // mode paired with the wrong payload fails with a ClassCastException.
        switch (mode) {
            case 0: {
                MixerScreen.MixerConfig mixerConfig = (MixerScreen.MixerConfig) target;
                ArrayList groups = (ArrayList) argument;
                MixerBase mixer = (MixerBase) extra;
                mixerConfig.stereoConfig.buildStrips(groups, mixer);
                return;
            }
            case 1: {
                Device device = (Device) target;
                DriverSlot slot = (DriverSlot) argument;
                Deferred deferred = (Deferred) extra;
                // The slot and the device state are both marked active before the mode 1
                // StateChangeTask is handed to the queue taken from the host context's database.
                slot.setActive(true);
                device.state.setActive(true);
                MessageQueue queue = ((AppComponents) device.host.context.database).getQueue();
                queue.execute(new StateChangeTask(device, slot, queue, deferred, 1));
                return;
            }
            default: {
                PurchaseListener listener = (PurchaseListener) target;
                ActivityNavigator task = (ActivityNavigator) argument;
                String str = (String) extra;
                ProductItem item = listener.pendingPurchase;
                // When there is no pending item or no store, an error dialog is shown for the
                // navigator and removeFromParent is called on what showError returns. Otherwise
                // the purchase goes to the store with the controller's launcher, the string
                // argument and an ActionFactory built from the listener and navigator.
                if (item == null) {
                    MessageDialog.showError(task, "Internal error", "No pending purchase").removeFromParent();
                } else {
                    Store store = listener.store;
                    if (store == null) {
                        MessageDialog.showError(task, "Internal error", "App Store not available anymore").removeFromParent();
                    } else {
                        store.purchase(listener.controller.launcher, item, str, new ActionFactory(listener, task));
                    }
                }
                return;
            }
        }
    }
}
