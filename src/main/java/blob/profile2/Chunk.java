package blob.profile2;

/**
 * A chunk of bytes with a size and a flag.
 */
public final class Chunk {

    /**
     * The fields are final, but the array is stored by reference, so caller changes show through.
     */
    public final int size;

    public final byte[] data;

    public final boolean flag;

    /**
     * Creates a new chunk with the provided values
     * @param size the size of the chunk
     * @param flag the flag of the chunk
     * @param data the bytes in this chunk
     */
    public Chunk(int size, boolean flag, byte[] data) {
        this.size = size;
        this.data = data;
        this.flag = flag;
    }
}
