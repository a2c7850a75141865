/*
 * Runs one deferred job on a target object, with the constructor's kind picking which job. Kinds 0
 * and 6 make one call on the page or protocol. Kind 3 works through the launcher's pending flags:
 * it dispatches a waiting data URI, shows a permission dialog, or queues a disconnect, clearing
 * each flag as it does so. Kind 4 chooses the next connection state after a connect attempt and
 * posts it to the hub's state machine. Any other kind rebuilds the automix grid's group rows from
 * the rack.
 */
package blob.remote2;

import android.net.Uri;

import blob.handlers.SourceFactory;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.dranevik.ms.android.MsAndroidLauncher;

public final class TaskRunner implements Runnable {

    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // This is the loop index for the default branch, which is the only branch that uses it.
        int i = 0;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    RemoteConnectPage page = (RemoteConnectPage) target;
                    // Only state 5 moves on to 3; in any other state this job does nothing.
                    if (page.state == 5) {
                        page.setState(3);
                    }
                    return;
                }
            case 2:
                {
                    // After a reset the items' visibility is tested again against the settings.
                    blob.ui.panel.ParentPanel page = (blob.ui.panel.ParentPanel) target;
                    page.syncValues();
                    return;
                }
            case 3:
                {
                    MsAndroidLauncher launcher = (MsAndroidLauncher) target;
                    int requestCode = MsAndroidLauncher.DEFAULT_VALUE;
                    Uri pendingUri = launcher.dataUri;
                    if (pendingUri != null) {
                        // The URI is cleared before it is parsed, so a bad URI is not tried again.
                        // On URISyntaxException the run returns early, and the permission and
                        // disconnect flags stay set until a later run.
                        launcher.dataUri = null;
                        try {
                            URI uri = new URI(pendingUri.toString());
                            // The parsed URI is sent as event 8 with the launcher as the source.
                            launcher.application.config.eventHub.dispatch(8, uri, launcher);
                        } catch (URISyntaxException e) {
                            blob.crash2.CrashHandler.reportCaught(e);
                            return;
                        }
                    }
                    if (launcher.permissionDenied) {
                        blob.popup.MessageDialog dialog = blob.popup.MessageDialog.build(launcher.profiler, "No network permissions",
                                "Mixing Station needs local network permissions (called \"Nearby Devices\")\nWithout this permission no connection can be established to the mixer");
                        dialog.setNegativeButton("Ignore", new SourceFactory(24));
                        dialog.setPositiveButton("Open settings", new blob.callbacks.CallbackDispatcher(18, launcher));
                        dialog.show();
                        // The flag is cleared once the dialog is shown, so each denial gives one
                        // dialog.
                        launcher.permissionDenied = false;
                    }
                    if (launcher.disconnectRequested) {
                        launcher.disconnectRequested = false;
                        // The disconnect is handed to the common executor and does not run on this
                        // thread.
                        blob.common2.CommonUtil.environment.getExecutor().execute(new blob.queue.TaskRunner(6, launcher));
                    }
                    return;
                }
            case 4:
                {
                    blob.connection2.MixerConnection check = (blob.connection2.MixerConnection) target;
                    blob.connection2.MixerConnection connection = check;
                    blob.connectresult.ConnectResult result = check.result;
                    blob.connection2.SessionState connected = blob.connection2.SessionState.CONNECTED;
                    blob.connection2.ConnectionState established = blob.connection2.ConnectionState.WORKING;
                    // A null result counts as a failed attempt. A successful attempt posts
                    // WORKING/CONNECTED only when the machine is in BACKGROUND_SYNC; otherwise
                    // nothing happens.
                    if (result != null && result.success) {
                        blob.connection2.StateMachine machine = connection.hub.stateMachine;
                        if (machine.current.subState == blob.connection2.SessionState.BACKGROUND_SYNC) {
                            machine.post(new blob.connection2.StateInfo(established, connected), check);
                        }
                    } else {
                        blob.connection2.StateMachine machine = connection.hub.stateMachine;
                        // A failure while the machine is IDLE is ignored. Any other sub-state sets
                        // the status bar to mode 1 before the next state is chosen.
                        if (machine.current.subState != blob.connection2.SessionState.IDLE) {
                            blob.mixsession.MixerBase<?> mixer = connection.hub.currentSession;
                            mixer.ui.statusBar().setMode(1);
                            blob.connection2.ConnectionState state = check.state;
                            blob.connection2.ConnectionState connecting = blob.connection2.ConnectionState.CONNECTING;
                            if (state == connecting) {
                                blob.processor2.MixerProcessor passwords = mixer.remoteControl;
                                // a stored password means the connection continues with the password step
                                if (passwords != null && !passwords.findItems(mixer.mixerState).isEmpty()) {
                                    machine.post(new blob.connection2.StateInfo(connecting, blob.connection2.SessionState.POST_PASSWORD), check);
                                    return;
                                }
                            }
                            // If the attempt fails with no password step to take, the connection
                            // is marked NOT_FULLY_INITIALIZED. It still moves to
                            // WORKING/CONNECTED.
                            check.state = blob.connection2.ConnectionState.NOT_FULLY_INITIALIZED;
                            machine.post(new blob.connection2.StateInfo(established, connected), check);
                        }
                    }
                    return;
                }
            case 6:
                ((blob.remote.RemoteProtocol) target).finish();
                return;
            default:
                {
                    blob.mixer25.AutomixScreen.AutomixGrid panel = (blob.mixer25.AutomixScreen.AutomixGrid) target;
                    blob.pref.ValueHolder selection = panel.selected;
                    ArrayList rows = panel.groups;
                    // The old rows are removed from the panel and from the list before new ones
                    // are built, so a rebuild never leaves duplicates.
                    panel.removeChildren(rows);
                    rows.clear();
                    blob.mixer27.ChannelGroup[] scenes = panel.rack.getGroups();
                    // An empty group array leaves the panel empty, with no selection; the first
                    // range is taken from the first group.
                    if (scenes.length != 0) {
                        // The selection is set before any row is built, so each row is created
                        // with a holder that already holds the first group's range.
                        selection.set(new blob.mixer25.AutomixScreen.ClipRange(scenes[0], 0, 8), panel);
                        int length = scenes.length;
                        for (; i < length; i++) {
                            blob.mixer27.ChannelGroup scene = scenes[i];
                            blob.mixer25.AutomixScreen.ClipRange_Group row = new blob.mixer25.AutomixScreen.ClipRange_Group(panel.context, scene, selection);
                            panel.addChild(row);
                            rows.add(row);
                        }
                        // The row count is reset and the panel is invalidated only once it has a
                        // positive width; a panel with no width yet is left as it is.
                        if (panel.boundsWidth > 0.0F) {
                            panel.rowCount = 1;
                            panel.invalidate();
                        }
                    }
                    return;
                }
        }
    }
}
