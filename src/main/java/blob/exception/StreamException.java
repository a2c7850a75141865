/*
 * An IOException that carries only a message; it is not an AppException subtype.
 */
package blob.exception;

import java.io.IOException;

public final class StreamException extends IOException {

	public StreamException(String message) {
		super(message);
	}
}
