/*
 * Sends MIDI through the slot's MidiOutput driver, either as a four-byte Payload or as raw bytes;
 * if no driver is set, the message is dropped.
 */
package blob.device5;

import blob.payload.Payload;

public final class MidiPortGroup extends MidiOutPort<Payload> {
	@Override public final void sendRaw(int a, int b, int c, int d) {
		MidiOutput<?> sink = driver;
		if(sink == null) return;

		Payload buffer = new Payload();
		// For sendCommand, a = -0x50 gives (-5) & 0xf = 0x0B as the first byte. Command 3 makes b
		// = 0xffffffb3, whose byte is 0xB3.
		buffer.data = new byte[] {(byte) ((a>>4)&0xf), (byte) b, (byte) c, (byte) d};
		sink.sendPacket(buffer);
	}

	@Override public final void sendBytes(byte[] buffer) {
		MidiOutput<?> sink = driver;
		if(sink == null) return;
		sink.writeBytes(buffer);
	}
}
