package blob.encoders;

import java.io.IOException;

/**
 * Receives the named fields of an object that an ObjectEncoder writes.
 */
public interface ObjectEncoderContext {
	ObjectEncoderContext add(FieldDescriptor field, Object value) throws IOException;

	ObjectEncoderContext add(FieldDescriptor field, long value) throws IOException;
}
