/*
 * Base for a console connection that turns endpoint listener callbacks into actions on its
 * transport. Connection loss and errors fail the transport with a fixed message. Heartbeat and
 * connect timeouts post an ONLINE/CONNECTED state, carrying hbTimeout and canReconnect flags, to
 * the state machine of the transport's hub, but only while that machine is already ONLINE.
 * Subclasses supply packet handling, the sync controller, the address sink and the control sink.
 * Both paths that touch the transport lock on this object and read the field once, so a null
 * transport makes them do nothing.
 */
package blob.connection3;

import blob.connection2.ConnectionState;
import blob.connection2.MixerConnection;
import blob.connection2.SessionState;
import blob.connection2.StateInfo;
import blob.connection2.StateMachine;
import blob.control.ControlSink;
import blob.devson.DevsonObject;
import blob.engine.SyncOptions;
import blob.dispatch2.Registry;
import blob.network6.AddressHolder;
import blob.network6.Listener;
import blob.mixsession.MixerBase;
import blob.network4.Endpoint;
import blob.slider.callback.StateProvider;
import blob.sync2.SyncController;

public abstract class AbstractConnection<T extends Registry, C extends StateProvider> implements Listener<C> {
	public MixerConnection transport;
	public final C handler;
	public MixerBase<?> host;
	public T engine;
	/** Options of the current sync, set by the transport before it starts the sync controller. */
	public SyncOptions syncOptions;

	public abstract void handlePacket(byte[] data);
	public abstract AddressHolder getSink();
	public abstract SyncController getTimer();
	public abstract ControlSink getStore();

	public AbstractConnection(C handler) {
		this.handler = handler;
	}

	public void setHost(MixerBase<?> host) {
		this.host = host;
	}

	/** The sync's options are the flags onStatus reads (active: sync the console). */
	public void setSyncOptions(SyncOptions options) {
		this.syncOptions = options;
		StateFlags flags = new StateFlags();
		flags.active = options.syncConsole;
		// Base onStatus ignores the flags and starts the engine, so engine must be set before sync
		// options arrive.
		onStatus(flags);
	}

	@Override
	public void onConnected(Endpoint endpoint) {
		onHeartbeatTimeout(endpoint);
	}

	public void onStatus(StateFlags flags) {
		engine.start();
	}

	public void onConnectionLost(Endpoint endpoint, String msg) {
		reportError("Connection lost");
	}

	public void reportError(String msg) {
		synchronized (this) {
			MixerConnection transport = this.transport;

			if (transport != null) {
				transport.failConnection(msg);
			}
		}
	}

	@Override
	public void onError(Endpoint source, String msg) {
		onConnectionLost(source, msg);
	}

	public void onHeartbeatTimeout(Endpoint endpoint) {
		fireHeartbeatTimeout("Heartbeat timed out", false);
	}

	/** The endpoint gave up waiting for the console; posted like a heartbeat timeout. */
	public void onTimeout(Endpoint endpoint) {
		fireHeartbeatTimeout("Connection timed out", false);
	}

	public DevsonObject createInitialState() {
		return new DevsonObject();
	}

	public void shutdown() {
		SyncController timer = this.getTimer();
		if (timer != null) timer.stop();

		// The timer may be null and is skipped, but engine is used unchecked, then the handler is
		// reset last.
		engine.stop();
		handler.reset();
	}

	public final void fireHeartbeatTimeout(String msg, boolean canReconnect) {
		synchronized (this) {
			MixerConnection transport = this.transport;
			if (transport == null) return;

			StateMachine machine = transport.hub.stateMachine;
			// Timeouts in any other phase are dropped, so this only ever changes a connection that
			// is already online.
			ConnectionState phase = machine.current.phase;
			if (phase == ConnectionState.ONLINE) {
				StateInfo info = new StateInfo(ConnectionState.ONLINE, SessionState.CONNECTED);
				info.setMessage(msg);
				info.putFlag("hbTimeout", true);
				info.putFlag("canReconnect", canReconnect);

				machine.post(info, transport);
			}
		}
	}
}
