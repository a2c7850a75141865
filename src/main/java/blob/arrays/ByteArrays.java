package blob.arrays;

/**
 * Byte array helpers for protocols that carry data as 32-bit words.
 */
public final class ByteArrays {

    /**
     * A copy of the first length bytes with the byte order of each whole 32-bit word reversed,
     * so 01 02 03 04 becomes 04 03 02 01. Bytes past the last whole word are copied unchanged.
     * The swap is its own inverse, so it both encodes and decodes.
     */
    public static byte[] swap32(byte[] data, int length) {
        byte[] result = new byte[length];
        int words = length - length % 4;
        for (int i = 0; i < words; i += 4) {
            result[i] = data[i + 3];
            result[i + 1] = data[i + 2];
            result[i + 2] = data[i + 1];
            result[i + 3] = data[i];
        }
        System.arraycopy(data, words, result, words, length - words);
        return result;
    }
}
