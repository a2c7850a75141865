package blob.datagram;

import blob.net3.NetException;
import blob.shared.MessageBlock;
import blob.messages2.MessageHeader;
import blob.net3.PacketListener;
import blob.net3.UdpTransport;
import blob.scheduler.ScheduledWorker;
import blob.network.Server;
import blob.stream.ChunkDecoder;
import blob.stream.EffectListener;
import blob.timing.Tickable;

import java.net.InetAddress;

/**
 * Resends one prebuilt payload on every timer callback. It broadcasts while no remote address is
 * set, and otherwise sends directly.
 */
public final class DatagramSession implements Tickable, PacketListener, EffectListener{

	public final Server factory;

	public final UdpTransport socket;
	public final ChunkDecoder decoder = new ChunkDecoder();
	public InetAddress remoteAddress;
	public byte[] payload = null;
	public final ScheduledWorker timer = new ScheduledWorker(0, 3000);

	public DatagramSession(Server factory){
		this.factory = factory;
		socket = new UdpTransport(3804, 3804);
		decoder.listener = this;
		socket.listener = this;
		timer.callback = this;
	}

	@Override
	public final void fire(){
		if(remoteAddress == null){
			socket.sendBroadcast(payload);
		}else{
			socket.send(payload);
		}
	}

	/**
	 * The payload is built once here, and later ticks resend the same bytes. The timer starts
	 * last, so fire never sees a null payload.
	 */
	public final void connect(InetAddress address) throws NetException {
		socket.setSecondaryAddress(address);
		socket.start();
		MessageBlock block = factory.buildPacket(remoteAddress, 0xffff);
		// In the header below, only the low 16 bits of the port survive the mask. Port 0x10005 becomes
		// 0x5 << 32 = 0x500000000, which is ORed with the low 32 bits.
		MessageHeader header = (MessageHeader)block.payload;
		// the server port goes into the upper 32 bits, the lower 32 bits are kept
		header.senderPort = (factory.port & 0xffffL) << 32 | header.senderPort & 0xffffffffL;
		payload = block.buildRequest().data;
		timer.start();
	}

	@Override
	public final void onReceive(byte[] data, int length, InetAddress sender, int port){
		decoder.decode(data, 0, length);
	}

	@Override
	public final void onClosed(){}

	@Override
	public final void onEffect(MessageBlock packet){
		MessageHeader header = (MessageHeader)packet.payload;
		if(header.sequence == 0 && header.isRetained()){
			long retained = ((MessageHeader)packet.payload).senderPort;
		}
	}

}
