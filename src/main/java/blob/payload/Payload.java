/*
 * Mutable holder of one byte array, which may be null.
 */
package blob.payload;

public final class Payload {
    public byte[] data;
}
