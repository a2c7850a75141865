package blob.property;

import blob.bytes.ReadWriteBuffer;
import blob.convert.ConverterRegistry.NumberConverter;
import blob.dispatch2.Sink;
import blob.mixer9.BindingFactory;

public final class FloatBinding
        extends BindingFactory {
    public FloatBinding(Sink ch) {
        super(ch);
    }

    /**
     * Byte arrays become the unsigned 16-bit value at offset 0 read little-endian, so 0 to
     * 65535. Anything else goes to the base converter.
     */
    public static final class ByteFloatConverter extends NumberConverter {
        @Override
        public final Float convert(Object src) {
            if ((src instanceof byte[])) {
                byte[] c = (byte[]) src;
                return (float) ReadWriteBuffer.LittleEndian.readUnsignedShortLE(new ReadWriteBuffer(c));
            }
            return super.convert(src);
        }
    }
}
