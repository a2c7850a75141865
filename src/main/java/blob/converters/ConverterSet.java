/*
 * Binding factory over a sink, with a number converter that also accepts raw byte arrays.
 */
package blob.converters;

import blob.bytes.ReadWriteBuffer;
import blob.convert.ConverterRegistry.NumberConverter;
import blob.dispatch2.Sink;
import blob.mixer9.BindingFactory;

public final class ConverterSet extends BindingFactory {
	public ConverterSet(Sink sink) {
		super(sink);
	}

	public static final class ByteArrayFloatConverter extends NumberConverter {
		@Override
		public final Float convert(Object obj) {
			if (obj instanceof byte[]) {
				// Reads an int at offset 0 with the big-endian reader and widens it to float; any
				// other input goes to the base NumberConverter.
				return (float) ReadWriteBuffer.BigEndian.readIntAt((byte[]) obj, 0);
			}
			return super.convert(obj);
		}
	}
}
