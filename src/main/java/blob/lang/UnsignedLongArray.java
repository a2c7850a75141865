package blob.lang;

/**
 * An array of unsigned longs, kept in a signed long array of the same bits.
 */
public final class UnsignedLongArray {
	public final long[] storage;

	public UnsignedLongArray(long[] storage) {
		this.storage = storage;
	}
}
