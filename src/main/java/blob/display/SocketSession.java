package blob.display;

import blob.bytes.ReadWriteBuffer;
import blob.link.Packet;
import blob.dispatch2.Registry;
import blob.binding7.Slot;
import blob.util2.StringUtils;
import java.nio.charset.StandardCharsets;

/**
 * Consumer of a DeviceSession's command packets. Meter packets go to the strips of state; value
 * packets come back in the form ConfigPropertyWriter sends them: type 3 carries an id and a
 * number, type 47 an index byte and a name.
 */
public final class SocketSession {

	public final StripRenderer state;

	public final Registry registry;

	public SocketSession(StripRenderer state, Registry registry) {
		this.state = state;
		this.registry = registry;
	}

	public final void onMessage(Packet packet) {
		if (packet.type == 3) {
			int id = ReadWriteBuffer.BigEndian.readUnsignedShort(packet.buffer);
			int number = ReadWriteBuffer.BigEndian.readShort(packet.buffer);
			for (Object entry : this.registry.registry.values()) {
				Slot slot = (Slot) entry;
				String key = slot.getKey();
				if (!key.startsWith("#n") && StringUtils.parseTrailingInt(key) == id) {
					Object value = slot.get();
					if (value instanceof Float) {
						slot.set(Float.valueOf(number), this);
					} else if (value instanceof Boolean) {
						slot.set(Boolean.valueOf(number != 0), this);
					} else {
						slot.set(Integer.valueOf(number), this);
					}
				}
			}
		} else if (packet.type == 47) {
			int index = packet.buffer.readByte() & 255;
			String name = packet.buffer.readFixedString(packet.length - 1, StandardCharsets.US_ASCII);
			for (Object entry : this.registry.registry.values()) {
				Slot slot = (Slot) entry;
				String key = slot.getKey();
				if (key.startsWith("#n") && (StringUtils.parseTrailingInt(key.substring(2)) & 255) == index) {
					slot.set(name, this);
				}
			}
		}
	}
}
