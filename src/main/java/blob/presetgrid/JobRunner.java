/*
 * Queued as a Runnable to carry out one of several UI and connection jobs on a single target
 * object, chosen by kind. Only the caller ties a kind to its target, so a mismatched pair fails
 * with ClassCastException when run. The branches share no state; each reads and writes only fields
 * reachable from its own target.
 */
package blob.presetgrid;

import blob.network6.AddressHolder;
import blob.wireless.WirelessDeviceBinder;
import blob.jv.ConnectScreen;
import blob.jv.ConnectScreen.ConnectTask;
import blob.mixers.Mixer;
import blob.popup.MessageDialog;
import blob.xa0.EventPoster;
import blob.handlers.ActionHandler;
import blob.format.SerialHelper;
import blob.textlabel.TextHolder;
import blob.menu3.AppStatusGroup;
import blob.menu3.MenuEntry;
import blob.notify.MixService;
import blob.connection2.AutoReconnect;
import blob.connection2.ConnectionState;
import blob.connection2.MixerConnection;
import blob.screen.ActivityNavigator;
import blob.store.PurchaseListener;
import blob.settings.SettingsScreen2;
import blob.strings2.Strings;
import blob.remote2.TaggedCallback;
import blob.transport2.TransportSource;
import blob.value.TypedValue;
import blob.rf.WirelessChannelState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches on kind and casts target to the type that kind expects. Any kind outside 0–8 posts
 * event 3 (licences changed) for a purchase listener on the app's event bus.
 */
public final class JobRunner implements Runnable {

    public final Object target;
    public final int kind;

    public JobRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {

        switch (kind) {
            case 0:
                SelectableGrid grid = (SelectableGrid) target;
                // Each row gets its getRoot call before the list is dropped. rows is then set to
                // null, so later code must check for null, as this branch does.
                if (grid.rows != null) {
                    for (Object row : grid.rows) {
                        GridRow cell = (GridRow) row;
                        cell.getRoot();
                    }
                }
                grid.rows = null;
                break;
            case 1:
                WirelessDeviceBinder ctrl = (WirelessDeviceBinder) target;
                // Registering the listener, connecting each existing channel and calling
                // collectChannels all happen under the channels list's monitor, so any writer that
                // locks the same list cannot change it between these steps; collectChannels is
                // skipped when no channel exists.
                synchronized (ctrl.wireless.channels) {
                    ctrl.wireless.channels.addListener(ctrl);
                    ArrayList listeners = ctrl.wireless.channels;
                    ArrayList channels = listeners;
                    for (Object obj : channels) {
                        WirelessChannelState channel = (WirelessChannelState) obj;
                        ctrl.connectDevice(channel);
                    }
                    if (!ctrl.wireless.channels.isEmpty()) {
                        ctrl.collectChannels();
                    }
                }
                break;
            case 3:
                SettingsScreen2 settings = (SettingsScreen2) target;
                MixService resources = settings.resources;
                // run() cannot throw a checked exception, so a failed save is reported through
                // EventPoster instead of propagating.
                try {
                    resources.globalSettings.saveSettingsFile();
                } catch (IOException ex) {
                    EventPoster.post(0, "Could not save settings: " + ex.getMessage());
                }
                break;
            case 4:
                ConnectScreen screen = ((ConnectTask) target).screen;
                screen.controller.close();
                break;
            case 5:
                AutoReconnect reconnect = (AutoReconnect) target;
                AddressHolder address = reconnect.lastAddress;
                // With no remembered address there is nothing to reconnect to, and the job does
                // nothing.
                if (address != null) {
                    Mixer mixer = reconnect.lastTarget.nameTable;
                    MixerConnection mixerConnection = reconnect.hub.mixerConnection;
                    // The state is marked before reset. Mode and mixer are set after reset and
                    // before connectTo, so the attempt starts with this reconnect object as its
                    // mode.
                    mixerConnection.state = ConnectionState.RECONNECTING;
                    mixerConnection.reset();
                    mixerConnection.mode = reconnect;
                    mixerConnection.attach(mixer);
                    mixerConnection.connectTo(address);
                }
                break;
            case 6:
                ((TransportSource) target).setVolume(1);
                break;
            case 7:
                AppStatusGroup model = (AppStatusGroup) target;
                ArrayList entries = model.children;
                CopyOnWriteArrayList sources = model.statusItems;
                boolean layoutChanged = false;
                for (Object o : sources) {
                    AppStatusGroup.StatusItem source = (AppStatusGroup.StatusItem) o;
                    AppStatusGroup.StatusItemView match = null;
                    int index = 0;
                    // A linear identity search for the view already showing this status item;
                    // match stays null when there is none.
                    for (int m = entries.size(); index < m; index++) {
                        AppStatusGroup.StatusItemView entry = (AppStatusGroup.StatusItemView) entries.get(index);
                        if (entry.item == source) {
                            match = entry;
                            break;
                        }
                    }
                    // A shown item whose state turned false loses its view, and an unshown item
                    // whose state is true gets a new view; either change marks the layout as
                    // changed.
                    if (match != null) {
                        if (!source.state.get().booleanValue()) {
                            model.removeChild(match);
                            layoutChanged = true;
                        }
                    } else if (source.state.get().booleanValue()) {
                        match = new AppStatusGroup.StatusItemView(model.context, source);
                        model.addChild(match);
                        layoutChanged = true;
                    }
                }
                // Iterates a copy because removeChild may change children; views whose item is no
                // longer in statusItems are removed. The first loop already walks a snapshot,
                // since statusItems is a CopyOnWriteArrayList.
                ArrayList caches = new ArrayList(entries);
                for (Object o : caches) {
                    AppStatusGroup.StatusItemView match = (AppStatusGroup.StatusItemView) o;
                    if (!sources.contains(match.item)) {
                        model.removeChild(match);
                    }
                }
                // rowCount is ceilDiv of the entry count by 2, and rowCount times itemHeight sets
                // position.x; the group is visible only while it has at least one entry.
                int rowCount = SerialHelper.ceilDiv(entries.size(), 2);
                model.position.x = (rowCount * model.itemHeight);
                model.visible = !entries.isEmpty();
                // itemList hears of the change only when the first loop added or removed a view,
                // and only if one is attached.
                if ((layoutChanged) && (model.itemList != null)) {
                    model.itemList.onStateChanged(true);
                }
                break;
            case 8:
                ActivityNavigator context = (ActivityNavigator) target;
                // Builds a Yes/No dialog whose body text comes from the string table; Yes and No
                // each get their own callback bound to the same context.
                MessageDialog dialog = new MessageDialog(context);
                String message = Strings.get("superrack.notOn");
                ((TextHolder) dialog.content2).setText(message);

                dialog.setOkButton("Yes", new TaggedCallback(22, context));
                dialog.setCancelButton("No", new ActionHandler(2, context));
                dialog.titleLabel.setText("Integration not enabled");
                dialog.removeFromParent();
                break;
            default:
                PurchaseListener listener = (PurchaseListener) target;
                listener.context.config.eventHub.dispatch(3, null, listener);
                break;
        }
    }
}
