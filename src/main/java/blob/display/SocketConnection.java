package blob.display;

import blob.devson.DevsonObject;
import blob.license.UsbNetUtils;
import blob.link.DeviceSession;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.network2.NetworkMixerClient;
import blob.network4.WebSocketClient;
import blob.network6.AddressHolder;
import blob.timer2.ThrottledTicker;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Connects a DeviceSession over a WebSocket to the given address; the port is the address index
 * when one is given. The endpoint is announced once the session has both versions of the device.
 * Session start without an address is refused through onFailure.
 */
public final class SocketConnection extends NetworkMixerClient {

	public final DeviceSession session = new DeviceSession();

	public SocketConnection(DevsonObject settings) {
		super(settings);
	}

	@Override
	public final void initModels() { }

	@Override
	public final void startSession() { onFailure("Not supported"); }

	@Override
	public final void openSocket(AddressHolder sink) throws NetException {
		DeviceSession session = this.session;
		session.sender = sink;
		session.listener = this;
		// Every new socket starts a fresh handshake and waits again for both version replies.
		session.handshake.state = 0;
		session.protocolVersion = -1;
		session.firmwareVersion = null;
		session.commandDecoder.listener = session.new VersionListener();

		String host = UsbNetUtils.formatAddress(sink.address.getAddress());
		// A zero or negative index leaves the WebSocket default port.
		if (sink.index > 0) host += ":" + sink.index;
		try {
			session.connection = new WebSocketClient(new URI("ws://" + host + "/"), session);
		} catch (URISyntaxException e) {
			throw new NetException(e.getMessage());
		}
		session.connection.connect();

		// The version listener completes the handshake once both replies are in.
		session.handshake.awaitHandshake();

		ThrottledTicker watchdog = session.watchdog;
		watchdog.count = 0;
		watchdog.lastTime = System.nanoTime();
		watchdog.timer.start();

		onDiscovered(new Endpoint(0, host, session.firmwareVersion, sink, new DeviceConnection(session)));
	}

	@Override
	public final void closeSession() { }

	@Override
	public final void stopSession() {
		session.stop();
	}
}
