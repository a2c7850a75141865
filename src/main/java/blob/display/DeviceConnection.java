package blob.display;

import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.link.DeviceSession;
import blob.network6.AddressHolder;
import blob.sync2.SyncController;

/**
 * Connection over a DeviceSession. A ConfigPropertyWriter is the engine, so slot changes go to the
 * device; once a status arrives, the host's strip renderer becomes the store and, with the engine,
 * consumes the session's command packets.
 */
public final class DeviceConnection extends AbstractConnection<ConfigPropertyWriter, DeviceSession> {

	public StripRenderer renderer;

	public DeviceConnection(DeviceSession session) {
		super(session);
		this.engine = new ConfigPropertyWriter(session);
	}

	@Override
	public final void onStatus(StateFlags flags) {
		super.onStatus(flags);
		// renderer stays null until a status arrives, so getStore returns null before that.
		renderer = (StripRenderer) host.createProcessor();
		handler.packetConsumer = new SocketSession(renderer, engine);
		handler.listener = this;
	}

	@Override
	public final void handlePacket(byte[] data) {
		handler.sendBytes(data);
	}

	@Override
	public final AddressHolder getSink() {
		return handler.sender;
	}

	/**
	 * The session keeps its own watchdog, so there is no sync timer.
	 */
	@Override
	public final SyncController getTimer() {
		return null;
	}

	@Override
	public final ControlSink getStore() {
		return renderer;
	}
}
