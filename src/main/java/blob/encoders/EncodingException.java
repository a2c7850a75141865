package blob.encoders;

/**
 * Thrown when an object cannot be encoded.
 */
public final class EncodingException extends RuntimeException {
	public EncodingException(String message) {
		super(message);
	}

	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
