package blob.encoders;

import java.io.IOException;

/**
 * Writes the fields of an object of type T through the context it is given.
 */
public interface ObjectEncoder<T> {
	void encode(T value, Object context) throws IOException;
}
