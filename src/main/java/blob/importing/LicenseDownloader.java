package blob.importing;

import blob.bytes.Int24Buffer;
import blob.link.PacketReader;
import blob.messages3.Message;
import blob.messages3.YsdpMessage;
import blob.net.Endpoint;
import blob.net3.PacketListener;
import blob.net3.UdpTransport;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.sendloop.SendQueue;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import blob.net3.NetException;

/**
 * Despite its name, the YSDP scanner of the Yamaha consoles: it broadcasts one YSDP query per
 * model every two seconds and hands each YSDP reply to the listener as an Endpoint whose label is
 * the reply's model (user name) and whose description is its host name.
 */
public final class LicenseDownloader implements PacketListener {
	/** UDP port the queries go to; replies come back to the socket's own (free) port. */
	public static final int PORT = 50240;

	public ResultHandler<Endpoint> listener;
	public final ArrayList<YsdpMessage> queries;
	public final UdpTransport socket = new UdpTransport(PORT, -1);
	public final SendQueue sender = new SendQueue(socket, 2000);

	public LicenseDownloader(ArrayList<YsdpMessage> queries) {
		this.queries = queries;
		socket.setListener(this);
		sender.binaryMode = true;
	}

	/** Opens the socket and sends the queries to the broadcast address until stop. */
	public final void start(InetAddress broadcast) throws NetException {
		socket.setSecondaryAddress(broadcast);
		socket.start();
		for (YsdpMessage query : queries) {
			sender.enqueue(query.encode().data);
		}
		sender.start2();
	}

	public final void stop() {
		sender.stop();
		sender.keepFirst();
		socket.stop();
	}

	@Override
	public final void onReceive(byte[] data, int len, InetAddress address, int port) {
		// 4-byte type plus the 2-byte body size.
		if (len < 6) {
			return;
		}
		Int24Buffer buffer = new Int24Buffer(Arrays.copyOf(data, len));
		Message message = PacketReader.parseRecord(buffer);
		if (!(message instanceof YsdpMessage) || message.flags > len - 6) {
			return;
		}
		YsdpMessage reply = (YsdpMessage) message;
		reply.parse(buffer);
		// Our own broadcast queries come back too: they carry our address and MAC.
		for (YsdpMessage query : queries) {
			if (Arrays.equals(query.key, reply.key) && Arrays.equals(query.token, reply.token)) {
				return;
			}
		}
		ResultHandler<Endpoint> handler = listener;
		if (handler != null) {
			handler.handle(new Endpoint(-1, reply.userName, reply.hostName, new AddressHolder(address), null));
		}
	}

	@Override
	public final void onClosed() {
	}
}
