/*
 * Network client that reaches the device through one PingClient. The constructor takes the
 * client's port from the devson entry "mn". openSocket checks the target settings, points the TCP
 * socket, starts the handshake, and sends a framed /info request. It then waits for the handshake
 * to finish and starts pinging. Finally it reports an Endpoint that carries a new MonitorSession
 * for the same client. stopSession stops the client, and the other lifecycle hooks do nothing.
 */
package blob.auxmonitor;

import blob.network6.AddressHolder;
import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonObject;
import blob.ju.MixTarget;
import blob.ju.MixerConnection;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.TcpTransport;
import blob.netping.PingClient;
import blob.network2.NetworkMixerClient;
import blob.osc2.OscMessageBuilder;

public final class MixAccessSession extends NetworkMixerClient {
	public final MixerConnection settings;
	public final PingClient device;

	public MixAccessSession(DevsonObject devson, MixerConnection connection) {
		super(devson);
		this.device = new PingClient();
		this.settings = connection;
		int count = connection.targets.size();
		int index = 1;
		if(count == 1) {
			// With exactly one target, the index is one past that target's channel, so channel 2
			// reads index 3. Zero targets or several targets read index 1.
			index = 1 + connection.targets.get(0).channel;
		}

		this.device.port = devson.getInt(index, "mn");
	}

	@Override
	public final void openSocket(AddressHolder address) throws NetException, NetStoppedException {
		// Only a single assigned target is accepted, and its channel is reset to 0. Anything else
		// throws NetException.
		if(this.settings.targets.size() == 1 && !this.settings.targets.hasUnassigned()) {
			this.settings.targets.get(0).channel = 0;
			PingClient device = this.device;
			int index = address.index;
			// A negative index leaves the socket's existing port in place.
			if(index >= 0) {
				device.socket.port = index;
			}

			device.handshake.state = 1;
			device.handshake.start(address.address);
			byte[] message = OscMessageBuilder.encodeString("/info");
			TcpTransport link = device.socket;
			byte[] frame = new byte[message.length + 4];
			ReadWriteBuffer.BIG.writeIntAt(frame, 0, message.length);
			System.arraycopy(message, 0, frame, 4, message.length);
			link.send(frame);
			// /info goes out before the wait. The ping task and the discovery callback run only
			// after awaitHandshake returns.
			device.handshake.awaitHandshake();
			device.pingTask.start();
			this.onDiscovered(new Endpoint(0, "", device.info, address, new MonitorSession(device)));
			return;
		}

		throw new NetException("Invalid mix access settings");
	}

	@Override
	public final void initModels() {
	}

	@Override
	public final void startSession() {
	}

	@Override
	public final void stopSession() {
		this.device.stop();
	}

	@Override
	public final void closeSession() {
	}
}
