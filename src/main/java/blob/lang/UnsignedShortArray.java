package blob.lang;

/**
 * An array of unsigned shorts, kept in a signed short array of the same bits.
 */
public final class UnsignedShortArray {
	public final short[] storage;

	public UnsignedShortArray(short[] storage) {
		this.storage = storage;
	}
}
