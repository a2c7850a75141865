/*
 * Exception signalling firmware newer than supported, carrying a handler to offer instead, or
 * null.
 */
package blob.mixers;

import blob.exception.AppException;
import blob.net.Binding;

public final class FirmwareTooNewException extends AppException {
	public final Binding handler;

	public FirmwareTooNewException(Binding handler) {
		super("Firmware too new");
		this.handler = handler;
	}
}
