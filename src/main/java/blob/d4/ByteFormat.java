package blob.d4;

/**
 * Text forms of byte arrays.
 */
public final class ByteFormat {
    /**
     * Two lowercase hex digits per byte, no separator; {0x0A, 0xFF} gives "0aff". Style 3, the one
     * md5Hex asks for, is the only form there is.
     */
    public static String format(byte[] bytes, int style) {
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(Character.forDigit((b & 0xFF) >>> 4, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return text.toString();
    }
}
