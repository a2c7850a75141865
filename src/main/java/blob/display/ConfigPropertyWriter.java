/*
 * Sends each registered slot's value to the device session as one encoded packet, with no state
 * beyond the session. Keys starting with "#n" become a type-47 packet holding an index byte and
 * the ASCII name. Every other key becomes a type-3 packet holding two big-endian shorts: the id
 * parsed from the key's trailing digits, then the value as a number.
 */
package blob.display;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.link.DeviceSession;
import blob.link.Packet;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.util2.StringUtils;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ConfigPropertyWriter extends Registry {

	public final DeviceSession session;

	public ConfigPropertyWriter(DeviceSession device) {
		this.session = device;
	}

	@Override
	public final <T> void register(Slot<T> slot) {
		String key = slot.getKey();
		// keys starting with "#n" carry a name string instead of a number
		boolean isName = key.startsWith("#n");
		DeviceSession device = this.session;
		if (isName) {
			String str = (String) slot.get();
			String substr = key.substring(2);
			int index = StringUtils.parseTrailingInt(substr);
			// One byte for the index, plus one per character, since US-ASCII encodes each char as
			// a single byte.
			Packet packet = new Packet(str.length() + 1);
			packet.type = 47;
			// Only the low 8 bits of the parsed index survive the cast, so 300 becomes 44.
			packet.buffer.writeByte((byte) index);
			ReadWriteBuffer buffer = packet.buffer;
			Charset usAs7Bit = StandardCharsets.US_ASCII;
			byte[] bytes = str.getBytes(usAs7Bit);
			buffer.writeCount(bytes, bytes.length);
			device.sendBytes(packet.encode());
		} else {
			Packet packet = new Packet(4);
			packet.type = 3;
			int id = StringUtils.parseTrailingInt(key);
			T value = slot.get();
			int number = 0;
			if (value instanceof Float) {
				// Floats are truncated toward zero, so 2.9 becomes 2; values of any other type
				// stay 0.
				number = Float.valueOf((Float) value).intValue();
			} else if (value instanceof Integer) {
				number = Integer.valueOf((Integer) value).intValue();
			} else if (value instanceof Boolean) {
				number = Boolean.valueOf((Boolean) value) ? 1 : 0;
			}

			Int24Buffer buffer = packet.buffer;
			ReadWriteBuffer.BigEndian.writeShort(buffer, id);
			ReadWriteBuffer.BigEndian.writeShort(buffer, number);
			device.sendBytes(packet.encode());
		}

		return;
	}

}
