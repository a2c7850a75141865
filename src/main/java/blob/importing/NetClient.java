/*
 * Connects to a server through a ported socket and a multicast channel. Socket bytes reach
 * onReceive, which splits them into messages using an 8-byte header and the body length that
 * header gives, then passes each message to handle. EEVT messages only refresh the keep-alive
 * time. Every other message goes to the dispatcher and then to the handler. Import requests arrive
 * at handleRequest, which expands the rows under a registry path before notifying the handler.
 * Multicast packets from serverAddress go unparsed to handler.onChunk, and requestResource turns a
 * slash path into an encoded request sent on the socket.
 */
package blob.importing;

import blob.remote2.ActionHandler;
import blob.remote2.ListenerAdapter;
import blob.bytes.Int24Buffer;
import blob.console5.ControlHelpers;
import blob.network4.Endpoint;
import blob.messages3.Attribute;
import blob.messages3.Message;
import blob.messages3.MessageFactory;
import blob.net3.MulticastTransport;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.link.PacketReader;
import blob.network6.ResultHandler;
import blob.xlit.RowData;
import blob.xlit.XlitHeader;
import blob.xlit.XlitNode;

import java.net.InetAddress;

public final class NetClient
	extends Endpoint<NetClient>
	implements ResultHandler, ImportProtocolHandler.ImportListener, ImportErrorHandler<Object> {
	/**
	 * Starts as a NullHandler so handle, onError and the multicast listener can call it before a
	 * real handler is set; assigning null would make those calls throw.
	 */
	public ImportCallback handler = new NullHandler();
	public String host;
	public String token;

	public final PortedTransport socket = ControlHelpers.createIndexSource(50368);
	public final MulticastTransport udpChannel = ControlHelpers.createRangeSource(50272, 50272);
	public final PacketReader codec;
	public final KeepAliveTimer keepAlive;
	public final ImportRegistry router;
	public final MessageFactory packetFactory;
	public final ImportProtocolHandler dispatcher;
	public final RouteListener eventListener;
	/**
	 * Only multicast packets whose source equals this address are forwarded, so by default only
	 * loopback datagrams reach onChunk.
	 */
	public InetAddress serverAddress = InetAddress.getLoopbackAddress();

	public NetClient() {
		// The reader starts in state 0 with 8 bytes remaining, which means it is waiting for a
		// header; onReceive resets it to the same values after each body.
		PacketReader reader = new PacketReader(new Int24Buffer(1024));
		reader.state = 0;
		reader.remaining = 8;
		codec = reader;
		keepAlive = new KeepAliveTimer(socket, this, 5000, 2000);
		router = new ImportRegistry();
		packetFactory = new MessageFactory();
		dispatcher = new ImportProtocolHandler(this, packetFactory, router, this);
		eventListener = new RouteListener();
		udpChannel.setBufferSize(2000);
		udpChannel.setListener(new PacketListener() {
			@Override
			public final void onReceive(byte[] data, int len, InetAddress addr, int srcPort) {
				if (addr.equals(serverAddress)) {
					handler.onChunk(data, len);
				}
			}
			@Override
			public final void onClosed() {
			}
		});
		// onReceive casts codec.listener back to NetClient, so this must stay a NetClient.
		codec.listener = this;
		socket.setListener(this);
		socket.setBufferSize(1200);
		// The inherited handshake gets both transports; stop flushes it and RouteListener starts
		// it.
		handshake.ios = new NetTransport[]{socket, udpChannel};
	}

	/**
	 * An alternative import listener that acts only on headers whose productName is Property. It
	 * expands the rows into a ListenerAdapter, then makes the NetClient the dispatcher's listener
	 * and starts the handshake.
	 */
	public final class RouteListener
		implements ImportProtocolHandler.ImportListener {
		@Override
		public final void onError(Object result, String errorMessage) {
			NetClient.this.onError(result, errorMessage);
		}
		@Override
		public final void handleRequest(ImportSpec spec, RowData rd, XlitHeader header) {
			if (header.productName.equals("Property")) {
				var n = NetClient.this;
				ImportRegistry registry = n.router;
				ListenerAdapter adapter = new ListenerAdapter(9, n);
				// With indexes present, rows expand under the resolved path plus "/"; if the path
				// is null, nothing is expanded. With no indexes, rows expand from the empty root.
				if (spec.indexes.length > 0) {
					String path = registry.resolvePath(spec);
					if (path != null) {
						ImportRegistry.expandPath(path.concat("/"), rd, adapter);
					}
				} else {
					ImportRegistry.expandRoot("", rd, adapter);
				}
				n.dispatcher.listener = n;
				n.handshake.start();
			}
		}
	}
	public final void send(byte[] bytes) {
		socket.send(bytes);
	}
	/**
	 * The first path segment selects a registry entry, and findEntry walks the remaining segments.
	 * An unknown root, an unmatched path or an unknown label type ends the call silently, without
	 * sending anything.
	 */
	public final void requestResource(String resourcePath, Attribute.SizedAttribute input) {
		String[] parts = resourcePath.split("/");
		String root = parts[0];
		XlitNode node = (XlitNode) router.entries.get(root);
		ImportSpec spec;
		if (node == null) {
			spec = null;
		} else {
			spec = ImportRegistry.findEntry(root, parts, node);
		}
		if (spec != null) {
			String target = spec.label;
			{
				String type = router.findNameById(target);
				if (type != null) {
					var m = MessageFactory.create(type);
					var params = m.props;
					// The properties go in this order: flags, a 0, the label twice, the index
					// count, the ids, the indexes, 160, and finally the caller's input. For
					// example, a spec with indexes {3,5} gives a count of 2.
					params.flags = 0x111;
					params.props.add(new Attribute.Uint16Attribute(new int[] {0}));
					params.props.add(new Attribute.StringAttribute(target));
					params.props.add(new Attribute.StringAttribute(target));
					params.props.add(new Attribute.Uint16Attribute(new int[] {spec.indexes.length}));
					params.props.add(new Attribute.Uint32Attribute(spec.ids));
					params.props.add(new Attribute.Uint32Attribute(spec.indexes));
					params.props.add(new Attribute.Uint32Attribute(new int[] {160}));
					params.props.add(input);
					send(m.encode().data);
				}
			}
		}
	}
	@Override
	public final void stop() {
		// The keep-alive timer stops before the handshake is flushed.
		keepAlive.stop();
		handshake.flush();
	}
	@Override
	public final int getQueueSize() {
		return socket.getQueueSize();
	}
	@Override
	public final void onError(Object opaque, String msg) {
		handler.onError(opaque, msg);
	}
	@Override
	public final void handle(Object message) {
		Message m = (Message)message;
		// EEVT messages are used only for keep-alive timing and never reach the dispatcher or the
		// handler. Other messages go to the dispatcher first, so the handler sees them after the
		// dispatcher has processed them.
		if (m.type.equals("EEVT")) {
			keepAlive.markTime();
		} else {
			dispatcher.onMessage(m);
			handler.onMessage(m);
		}
	}
	/**
	 * Uses the same path expansion as RouteListener, but into an ActionHandler. handler.onEntry
	 * runs even when the path resolves to null and nothing was expanded.
	 */
	@Override
	public final void handleRequest(ImportSpec spec, RowData rd, XlitHeader hdr) {
		ActionHandler action = new ActionHandler(9, this);
		ImportRegistry registry = router;
		if (spec.indexes.length > 0) {
			String path = registry.resolvePath(spec);
			if (path != null) {
				ImportRegistry.expandPath(path.concat("/"), rd, action);
			}
		} else {
			ImportRegistry.expandRoot("", rd, action);
		}
		handler.onEntry(rd);
	}
	/**
	 * The codec keeps its state between calls, so a frame split across packets resumes where it
	 * stopped, and one packet can yield several messages. For example, a header with flags 20 sets
	 * remaining to 20 and state to 1. Once the body is complete, the message is handled and
	 * compact(28) drops the whole frame.
	 */
	@Override
	public final void onReceive(byte[] packet, int len, InetAddress addr, int srcPort) {
		PacketReader l = codec;
		{
			Int24Buffer buf = (Int24Buffer)l.buffer;
			// Alternates between an 8-byte header and the message body it announces.
			for (int cursor = 0;;) {
				// transfer returns the next cursor. A nonzero remaining means the packet ran out before
				// the frame was complete, so the loop waits for more data.
				cursor = l.transfer(packet, cursor, len);
				if (l.remaining != 0) {
					break;
				}
				if (l.state == 0) {
					Message record = PacketReader.parseRecord(buf);
					l.packet = record;
					// The header's flags field holds the body length that is read next.
					l.remaining = record.flags;
					l.state = 1;
				} else {
					((Message)l.packet).parse(buf);
					l.remaining = 4 + 4;
					l.state = 0;
					((NetClient)l.listener).handle((Message)l.packet);
					// Compaction happens after handle, so the buffer still holds the frame while
					// the message is being handled.
					buf.compact(4 + 4 + ((Message)l.packet).flags);
				}
			}
		}
	}
}
