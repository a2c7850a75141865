package blob.relay;

import blob.codec3.RecordTable;
import blob.console3.ConsoleConnection;
import blob.console5.ControlHelpers;
import blob.network4.Endpoint;
import blob.network4.RateLimiter;
import blob.messages4.DataMessage;
import blob.messages4.ExtendedValueMessage;
import blob.messages4.Message;
import blob.messages4.MessageBuilder;
import blob.messages4.MessageFactory;
import blob.messages4.ParamMessage;
import blob.messages4.ShortCommandMessage;
import blob.messages4.ShortValueMessage;
import blob.messages4.SysexMessage;
import blob.midiparse.MessageListener;
import blob.midiparse.PacketDecoder;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.net3.UdpTransport;
import blob.router.MessageRouter;
import blob.packets.ParameterMap;

import java.net.InetAddress;

/**
 * Uses two links. The ported transport carries control messages. The UDP socket carries data
 * frames and heartbeats, decoded by RelayListener.
 */
public final class RelayClient extends Endpoint<RelayClient> implements MessageListener{

	public ConsoleConnection peer;
	public ParamMessage lastRequest;
	public boolean compactMode = true;

	public MessageRouter codec = new MessageRouter();
	public final UdpTransport socket;
	public final HandshakePacket heartbeat;
	public final PacketDecoder channel = new PacketDecoder(codec);
	public final PortedTransport transport;

	public RelayClient(int port){
		socket = new UdpTransport(1500, -1);
		socket.listener = new RelayListener();
		socket.bufferSize = 1560;
		transport = ControlHelpers.createSource(port, new RateLimiter(2L, 500));
		transport.setListener(this);
		heartbeat = new HandshakePacket(socket, this, 20000, 1000);
		channel.listener = this;
		handshake.ios = new NetTransport[]{socket, transport};
	}

	public RelayClient(){
		this(51326);
	}

	@Override
	public final void onReceive(byte[] data, int length, InetAddress sender, int port){
		channel.decode(data, 0, length);
	}

	@Override
	public final void onMessage(Message msg){
		// The socket is pointed at the announced port before the heartbeat starts, so no heartbeat
		// goes out to the previous port.
		if(msg instanceof ExtendedValueMessage){
			ExtendedValueMessage h = (ExtendedValueMessage)msg;
			socket.setPort(h.value);
			heartbeat.start();
		}else if(handshake.state != 100 && msg instanceof ParamMessage){
			lastRequest = (ParamMessage)msg;
			// The first byte picks the table for decoding later messages. Unlisted values keep the
			// current table.
			switch(lastRequest.first){
				default: break;
				case 8: case 9: case 10: case 15:
					codec = new ParameterMap();
				break;

				case 11: case 12: case 13:
					codec = new MessageRouter();
				break;

				case 4: case 5: case 6:
					codec = new RecordTable();
				break;
			}
			// The decoder must switch tables before the next message arrives, or that message is
			// read with the old table.
			channel.messageTable = codec;
			// Every table must hold command 1 as a ShortCommandMessage, or this cast throws.
			ShortCommandMessage flag = (ShortCommandMessage)codec.findByAddress(1);
			flag.value = compactMode ? 2 : 1;
			sendRequest(flag);
		}else if(handshake.state != 100 && msg instanceof ShortValueMessage){
			handshake.finish();
		}else{
			// The peer is read once into a local, so the check and the call see the same object.
			// With no peer the message is dropped.
			MessageListener ml = peer;
			if(ml != null)ml.onMessage(msg);
		}
	}

	@Override
	public final void onHeader(SysexMessage message){
		MessageListener listener = peer;
		if(listener != null)listener.onHeader(message);
	}

	@Override
	public final void onClosed(){
		// A close before the handshake completes is reported as a client limit and only resets.
		// Without a listener it falls through to disconnect.
		if(handshake.state != 100){
			if(listener != null){
				listener.onError(this, "Too many clients - try another access mode");
				reset();
				return;
			}
		}
		abort(null);
	}

	public final void sendRequest(MessageBuilder mh){
		// A null builder sends nothing.
		if(mh == null)return;
		byte[] tmp = mh.build().data;
		transport.send(tmp);
	}

	@Override
	public final void stop(){
		// The handshake and its transports stop before the heartbeat stops.
		handshake.stop();
		heartbeat.stop();
	}

	@Override
	public final int getQueueSize(){
		// Reports the control transport's queue size, not the handshake phase.
		return transport.getQueueSize();
	}

	/**
	 * Decodes UDP frames with its own decoder, and every packet it creates is a DataMessage.
	 */
	public final class RelayListener implements PacketListener, MessageListener, MessageFactory{

		public final PacketDecoder channel = new PacketDecoder(this);
		public final RelayClient owner = RelayClient.this;

		{
			channel.listener = this;
		}

		@Override
		public final void onReceive(byte[] data, int length, InetAddress sender, int port){
			// Frames that run the decoder past an array end are dropped without notice.
			try{
				channel.decode(data, 0, length);
			}catch(ArrayIndexOutOfBoundsException e){
				// dont care
			}
		}

		@Override
		public final void onMessage(Message msg){
			// Type 5 only refreshes the heartbeat time and type 0 is ignored. Every other type
			// goes to the peer's session when a peer is set.
			int frameType = msg.writer.type&0xff;
			if(frameType == 5){
				owner.heartbeat.markTime();
			}else if(frameType != 0){
				ConsoleConnection con = owner.peer;
				if(con != null)
					con.session.handleMessage((DataMessage)msg);
			}
		}

		@Override
		public final Message create(byte id){
			return new DataMessage(id);
		}

		@Override public final void onHeader(SysexMessage message){}
		@Override public final void onClosed(){}

	}

}
