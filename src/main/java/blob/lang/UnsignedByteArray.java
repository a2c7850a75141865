package blob.lang;

/**
 * An array of unsigned bytes, kept in a signed byte array of the same bits.
 */
public final class UnsignedByteArray {
	public final byte[] storage;

	public UnsignedByteArray(byte[] storage) {
		this.storage = storage;
	}
}
