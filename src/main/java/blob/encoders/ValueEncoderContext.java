package blob.encoders;

import java.io.IOException;

/**
 * Receives the single value that a ValueEncoder writes.
 */
public interface ValueEncoderContext {
	ValueEncoderContext writeString(String value) throws IOException;

	ValueEncoderContext writeBoolean(boolean value) throws IOException;
}
