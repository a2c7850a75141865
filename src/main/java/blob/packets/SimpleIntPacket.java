/*
 * Distinct IntPacket subtype that reads and writes one four-byte int unchanged.
 */
package blob.packets;

public final class SimpleIntPacket extends IntPacket {
}
