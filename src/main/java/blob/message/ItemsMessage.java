package blob.message;

import blob.buffer.ByteStream;
import blob.channel.ChannelData;
import blob.messages4.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The console's source list, received only (its router code stands in no file: the routers'
 * code 12/13 entry is the handshake's short value reply):
 * a short count, then per source its id as a short, an enabled byte, a 16-byte name and
 * DATA_LENGTH raw state bytes (byte 13 holds the flags that SourceList reads). Reading stops at
 * the count or at the end of the body, whichever comes first. The connection handlers hand
 * items to the SourceList as they are.
 */
public final class ItemsMessage extends Message {
	public static final int NAME_LENGTH = 16;
	public static final int DATA_LENGTH = 16;
	public static final int ENTRY_LENGTH = 2 + 1 + NAME_LENGTH + DATA_LENGTH;

	public final ArrayList<ChannelData.Entry> items = new ArrayList<>();

	public ItemsMessage(byte id) {
		super(id);
	}

	/**
	 * Nothing is sent with this type; a built message is the header alone.
	 */
	@Override
	public final int getSize() {
		return 0;
	}

	@Override
	public final boolean read(ByteStream stream) {
		int end = stream.readPos + this.writer.length;
		if (end - stream.readPos < 2) {
			return false;
		}
		int count = stream.readShort();
		for (int i = 0; i < count && stream.readPos + ENTRY_LENGTH <= end; i++) {
			ChannelData.Entry entry = new ChannelData.Entry();
			entry.id = stream.readShort();
			entry.enabled = stream.readBool();
			entry.name = stream.readFixedString(NAME_LENGTH, StandardCharsets.US_ASCII);
			entry.data = stream.readBytes(DATA_LENGTH);
			this.items.add(entry);
		}
		stream.readPos = end;
		return true;
	}
}
