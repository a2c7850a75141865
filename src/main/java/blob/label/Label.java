/*
 * Application exception type, thrown with or without a message.
 */
package blob.label;

import blob.exception.AppException;

public final class Label extends AppException {

	public Label() {
	}

	public Label(String message) {
		super(message);
	}
}
