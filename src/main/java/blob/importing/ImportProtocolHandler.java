package blob.importing;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.messages3.Attribute;
import blob.messages3.EncodedMessage;
import blob.messages3.Message;
import blob.messages3.MessageFactory;
import blob.xlit.RowData;
import blob.xlit.XlitGroup;
import blob.xlit.XlitHeader;

import java.nio.charset.StandardCharsets;

/**
 * Import side of a NetClient: builds its requests with the factory, keeps the declaration trees
 * in the registry and hands what arrives to the listener.
 */
public final class ImportProtocolHandler {
	/** Receives the imported rows and the errors. */
	public interface ImportListener {
		void onError(Object value, String message);

		void handleRequest(ImportSpec spec, RowData rows, XlitHeader header);
	}

	public final NetClient client;
	public final MessageFactory factory;
	public final ImportRegistry registry;
	public ImportListener listener;

	public ImportProtocolHandler(NetClient client, MessageFactory factory, ImportRegistry registry, ImportListener listener) {
		this.client = client;
		this.factory = factory;
		this.registry = registry;
		this.listener = listener;
	}

	/**
	 * Asks the console for the whole declaration tree named key (e.g. "Property") under its
	 * message code (e.g. "MPRO"): the label twice and no ids, like the set requests of NetClient.
	 */
	public final void enqueue(String code, String key) {
		EncodedMessage request = MessageFactory.create(code);
		Attribute.PropsAttribute props = request.props;
		props.flags = 0x110;
		props.props.add(new Attribute.BytesAttribute(new byte[] {0}));
		props.props.add(new Attribute.StringAttribute(key));
		props.props.add(new Attribute.StringAttribute(key));
		props.props.add(new Attribute.Uint16Attribute(new int[] {0}));
		props.props.add(new Attribute.Uint32Attribute(new int[0]));
		props.props.add(new Attribute.Uint32Attribute(new int[0]));
		client.send(request.encode().data);
	}

	/**
	 * Reads a tree reply: the ids and indexes (the first two uint32 arrays) and the "MMSXLIT"
	 * block (88-byte header, "COL", the declarations, then the values). A whole tree (no ids) is
	 * kept in the registry under its label. Other messages are ignored.
	 */
	public final void onMessage(Message message) {
		if (message.props == null) {
			return;
		}
		int[][] arrays = new int[2][];
		int found = 0;
		byte[] block = null;
		for (Object prop : message.props.props) {
			if (prop instanceof Attribute.Uint32Attribute && found < 2) {
				arrays[found++] = ((Attribute.Uint32Attribute) prop).values;
			} else if (prop instanceof Attribute.BytesAttribute) {
				byte[] value = ((Attribute.BytesAttribute) prop).value;
				if (value.length > 91 && new String(value, 0, 7, StandardCharsets.US_ASCII).equals("MMSXLIT")) {
					block = value;
				}
			}
		}
		if (block == null) {
			return;
		}
		LittleEndianBuffer buffer = new LittleEndianBuffer(block);
		XlitHeader header = new XlitHeader();
		header.signature = buffer.readFixedString(8, StandardCharsets.US_ASCII);
		header.productName = buffer.readFixedString(24, StandardCharsets.US_ASCII).trim();
		header.version = buffer.readFixedString(12, StandardCharsets.US_ASCII).trim();
		header.comment = buffer.readFixedString(36, StandardCharsets.US_ASCII);
		header.sectionCount = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(buffer);
		header.flags = ReadWriteBuffer.LITTLE_ENDIAN.readIntLE(buffer);
		buffer.skipRead(3);
		XlitGroup root = new XlitGroup(header);
		root.read(buffer);
		header.root = root;
		RowData rows = root.readValues(buffer);
		if (rows == null) {
			return;
		}
		ImportSpec spec = new ImportSpec();
		spec.label = header.productName;
		if (found == 2) {
			spec.ids = arrays[0];
			spec.indexes = arrays[1];
		}
		if (spec.ids.length == 0) {
			registry.entries.put(spec.label, root);
		}
		listener.handleRequest(spec, rows, header);
	}
}
