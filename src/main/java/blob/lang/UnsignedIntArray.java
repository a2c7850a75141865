package blob.lang;

/**
 * An array of unsigned ints, kept in a signed int array of the same bits.
 */
public final class UnsignedIntArray {
	public final int[] storage;

	public UnsignedIntArray(int[] storage) {
		this.storage = storage;
	}
}
