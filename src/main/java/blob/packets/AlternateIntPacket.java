/*
 * IntPacket subtype with no added behavior; it reads and writes one four-byte int.
 */
package blob.packets;

public final class AlternateIntPacket extends IntPacket {
}
