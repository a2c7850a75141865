package blob.device5;

import blob.payload.Payload;

public interface MidiOutput<T> extends Driver {
	/** Send MIDI 1.0 byte stream */
	void writeBytes(byte[] data);

	/**
	 * Sends a prebuilt packet, as opposed to the raw stream taken by writeBytes.
	 */
	void sendPacket(Payload packet);
}
