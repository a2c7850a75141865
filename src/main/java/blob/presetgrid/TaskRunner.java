/*
 * Runs one of several deferred jobs on a target object, chosen by kind. The jobs are: rebuilding a
 * section view, walking console sync requests, saving connection settings, updating an input
 * group, reporting a storage error, navigating, and retrying a reconnect after a delay. Any other
 * kind sets volume on a TransportSource. Each branch casts target to its own type and touches only
 * state reachable from it.
 */
package blob.presetgrid;

import blob.jv.ConnectScreen;
import blob.jv.ConnectScreen.ConnectTask;
import blob.mapping2.BaseController;
import blob.xa0.EventPoster;
import blob.launcher.AppController;
import blob.launcher.BaseLauncherActivity;
import blob.tabs.FixedBox;
import blob.notify.MixService;
import blob.connection2.AutoReconnect;
import blob.routing13.GroupList;
import blob.routing13.SignalGroup;
import blob.routing13.SourceBuilder;
import blob.presets4.SortKeyComparator;
import blob.storage2.StorageException;
import blob.console.surface.SurfaceInputPage;
import blob.console.surface.SurfaceInputPage.ModelSlot;
import blob.console6.ConsoleSync;
import blob.console6.PathTree.Node2;
import blob.remote2.TaskRunnable;
import blob.tracking.TrackerBroadcast;
import blob.transport2.TransportSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public final class TaskRunner implements Runnable {

    public final Object target;
    public final int kind;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {

        switch (kind) {
            default:
                ((TransportSource) target).setVolume(3);
                break;
            case 0:
                PagedSectionView view = (PagedSectionView) target;
                // Rebuilds the view from its current model, so model must already be set.
                view.getRoot();
                view.disposeAll();
                view.setModel(view.model);
                break;
            case 1:
                ((ConsoleSync) target).sendRequests(((ConsoleSync) target).tree.root);
                // handle completed nodes while requests are pending; a node without a name stops the loop
                while (!((ConsoleSync) target).pendingKeys.isEmpty()) {
                    Node2 node = null;
                    try {
                        // take() blocks until a node completes; an interrupt only re-checks
                        // pendingKeys and waits again.
                        node = ((ConsoleSync) target).completed.take();
                    } catch (InterruptedException e) {
                        continue;
                    }
                    if (node.name == null) {
                        break;
                    }
                    // synced marks a node already sent, so each node is requested at most once
                    // here.
                    if (node.synced) {
                        continue;
                    }
                    node.synced = true;
                    ((ConsoleSync) target).sendRequest(node);
                }

                break;
            case 2:
                savePreferencesLater(((ConnectTask) target).screen);
                break;
            case 3:
                ModelSlot slot = (ModelSlot) target;
                SurfaceInputPage easyPage = slot.page;
                SignalGroup channelList = slot.channelList;
                channelList.name = slot.model;
                ArrayList channels = channelList.members;
                int id = channelList.id;
                // An input count of zero removes the group with this id from the page's list and
                // refreshes, skipping the rebuild below.
                if (slot.inputCount == 0) {
                    GroupList inputList = easyPage.inputList;
                    for (int i = 0; i < inputList.groups.size(); i++) {
                        SignalGroup sg = (SignalGroup) inputList.groups.get(i);
                        if (sg.id == id) {
                            inputList.groups.remove(i);
                            break;
                        }
                    }
                    easyPage.refresh();
                    return;
                }
                // Members are rebuilt only when the count changed: 8 members with an input count
                // of 16 clear the list and add 16 numbered ones.
                if (channels.size() != slot.inputCount) {
                    channels.clear();
                    SourceBuilder.addNumbered(channelList, slot.inputCount);
                }
                // A group not yet listed is added and the list re-sorted; a group already listed
                // keeps its place.
                if (easyPage.inputList.findGroupById(id) == null) {
                    easyPage.inputList.addGroup(channelList);
                    Collections.sort(easyPage.inputList.groups, new SortKeyComparator(4));
                }
                easyPage.refresh();
                break;
            case 4:
                TrackerBroadcast.broadcastEvent("IO", ((StorageException) target).getMessage());
                break;
            case 5:
                BaseLauncherActivity handler = (BaseLauncherActivity) target;
                // Compares classes exactly, not with instanceof, so a subclass of FixedBox does
                // not trigger navigation.
                if (handler.profiler.context.mapView.stateHolder.overlay.getClass() == FixedBox.class) {
                    AppController controller = (AppController) handler.context;
                    handler.profiler.navigate(controller.context.getComponent(1));
                }
                break;
            case 6:
                AutoReconnect reconnect = (AutoReconnect) target;
                try {
                    // Blocks the running thread for one second, ignoring interruption, before
                    // queueing the follow-up on the hub's event bus.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                reconnect.hub.eventBus.execute(new TaskRunnable(5, reconnect));
                break;
        }
    }

    /**
     * Adds the screen's connection settings to the mixer history before saving, so the saved file
     * includes them; an IOException is posted rather than thrown.
     */
    private void savePreferencesLater(ConnectScreen screen1) {
        MixService resources = screen1.resources;
        resources.globalSettings.mixerHistory.addEntry(screen1.connectionSettings);
        try {
            resources.globalSettings.saveSettingsFile();
        } catch (IOException ex) {
            EventPoster.post(0, "Could not save settings: " + ex.getMessage());
        }
    }
}
