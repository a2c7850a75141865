/*
 * Callback that receives the raw bytes of one decoded message.
 */
package blob.hd96;

public interface PacketListener {
	void onPacket(final byte[] data); }
