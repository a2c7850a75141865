package blob.convert;

/**
 * Converter for holders that keep a raw byte record. A byte array passes unchanged; a number is
 * written as a big-endian integer of width bytes. Any other value fails its cast.
 */
public final class ToIntConverter implements Converter<Object, byte[]> {
    public final int width;

    public ToIntConverter(int width) {
        this.width = width;
    }

    @Override
    public byte[] convert(Object input) {
        if (input == null || input instanceof byte[]) {
            return (byte[]) input;
        }
        int value = ((Number) input).intValue();
        byte[] bytes = new byte[width];
        for (int i = width - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
