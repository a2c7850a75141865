/*
 * Checked exception that carries an optional message or an underlying cause.
 */
package blob.devson;

public final class DevsonException extends Exception {
	public DevsonException() {
		super();
	}

	public DevsonException(String message) {
		super(message);
	}

	public DevsonException(Throwable cause) {
		super(cause);
	}
}
