/*
 * Holds the raw body bytes of one binary frame from MessageDecoder.
 */
package blob.protocol3;

public final class Payload {
    public byte[] data;

    public Payload() {
    }
}
