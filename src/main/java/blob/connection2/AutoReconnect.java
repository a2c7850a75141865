/*
 * Remembers how the current session was reached and posts a reconnect when the state machine
 * reports a lost or failed session. It registers with the hub's state machine, so each posted
 * transition reaches onTransition. Entering the WORKING phase saves the session's target, address
 * and engine flag, and entering IDLE clears them. Reconnects are tried only while the global
 * auto-reconnect setting is on and a target has been saved. As a MixerListener it runs tasks and
 * confirmations at once. It turns firmware or model errors into a CONNECTION_LOST state flagged
 * noRecon, so applying that state does not start another attempt.
 */
package blob.connection2;

import blob.presetgrid.TaskRunner;
import blob.network6.AddressHolder;
import blob.common2.CommonUtil;
import blob.net.Binding;
import blob.net.Endpoint;
import blob.notify.MixService;
import blob.common.ActionTask;
import blob.layer3.LayerTask;
import blob.mixers.FirmwareTooOldException;
import blob.mixers.UnsupportedModelException;
import blob.mixsession.MixerBase;
import blob.amm2.MainThreadTask;

import java.io.IOException;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;

public final class AutoReconnect implements TransitionListener, MixerConnection.MixerListener {

    public final MixService hub;
    public boolean lastSecure;
    public Binding lastTarget;
    public AddressHolder lastAddress;
    /**
     * Set when a reconnect is posted and cleared on reaching WORKING or IDLE. It is volatile, so
     * writes from one thread are seen by others without locking.
     */
    public volatile boolean reconnectPending;

    public AutoReconnect(MixService hub) {
        this.hub = hub;
        hub.stateMachine.addListener(this);
    }


    @Override
    public void onTransition(Transition tr, Object ev) {
        // Only the step into WORKING from another phase saves the session details;
        // WORKING-to-WORKING transitions leave them as they are.
        if (tr.from.phase != ConnectionState.WORKING && tr.to.phase == ConnectionState.WORKING) {
            // When we are entering the WORKING state, save all required information so
            // the connection can be re-established later on.
            MixerBase m = hub.currentSession;
            lastSecure = m.isDefaultEngine();
            lastTarget = m.context;
            lastAddress = m.engine.getSink();
            reconnectPending = false;
        }

        // When disconnected due to timeout and auto-reconnection is enabled, perform another
        // connection attempt immediately ...
        if (tr.to.settings != null && tr.to.settings.getBoolean("hbTimeout", false)) {
            // The hbTimeout flag is checked before the sub state, so a timed-out state reconnects
            // whatever sub state it carries and skips the branches below.
            if (hub.globalSettings.autoReconnect) {
                attemptReconnect();
            }
        } else if (tr.isEntering(SessionState.CONNECTION_LOST)) {
            // Don't perform a reconnect if something went wrong during the connection / synchronization process.
            if (tr.to.settings == null || !tr.to.settings.getBoolean("noRecon", false)) {
                if (hub.globalSettings.autoReconnect) {
                    attemptReconnect();
                }
            }
        } else if (tr.isEntering(SessionState.SYNC_ERROR)) {
            if (hub.globalSettings.autoReconnect) {
                attemptReconnect();
            }
        } else if (tr.isEntering(SessionState.IDLE)) {
            // If we go to idle, we should abort any existing reconnect attempts.
            reconnectPending = false;
            lastTarget = null;
            lastAddress = null;
        }
    }

    public void attemptReconnect() {
        // Guards against overlapping attempts: a call while one is pending, or before any session
        // has reached WORKING, does nothing.
        if (!reconnectPending && lastTarget != null) {
            TelemetryEvent event = new TelemetryEvent("srv", "ncReCon");
            ((Telemetry) Telemetry.getInstance()).track(event);
            reconnectPending = true;
            hub.stateMachine.post(new StateInfo(ConnectionState.RECONNECTING, SessionState.CONNECTING), this);
            CommonUtil.environment.getExecutor().execute(new TaskRunner(6, this));
        }
    }

    @Override
    public void onIoError(IOException e) {

    }

    @Override
    public void onConnectError(FirmwareTooOldException e, Endpoint endpoint) {
        StateInfo stInfo = new StateInfo(ConnectionState.RECONNECTING, SessionState.CONNECTION_LOST);
        stInfo.setMessage(e.getMessage());
        // The noRecon flag makes onTransition skip the reconnect when this CONNECTION_LOST state
        // is applied.
        stInfo.putFlag("noRecon", true);
        hub.stateMachine.post(stInfo, this);
    }

    @Override
    public void onTask(Endpoint endpoint, ActionTask queries) {
        queries.run();
    }

    @Override
    public void onConfirm(String msg, LayerTask ok) {
        ok.run();
    }

    @Override
    public void onDisconnect(UnsupportedModelException e) {
        StateInfo stInfo = new StateInfo(ConnectionState.RECONNECTING, SessionState.CONNECTION_LOST);
        stInfo.setMessage(e.getMessage());
        stInfo.putFlag("noRecon", true);
        hub.stateMachine.post(stInfo, this);
    }

    @Override
    public void onAction(Endpoint endpoint, MainThreadTask callback) {

        callback.run();
    }
}
