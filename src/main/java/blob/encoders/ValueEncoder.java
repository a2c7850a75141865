package blob.encoders;

import java.io.IOException;

/**
 * Writes an object of type T as one plain value through the context it is given.
 */
public interface ValueEncoder<T> {
	void encode(T value, Object context) throws IOException;
}
