/*
 * Exception signalling that no handler supports the firmware, carrying the handler that
 * pickHandler blamed.
 */
package blob.mixers;

import blob.exception.AppException;
import blob.net.Binding;

public final class UnsupportedFirmwareException extends AppException {
	public final Binding handler;

	public UnsupportedFirmwareException(Binding handler) {
		super("Firmware not supported");
		this.handler = handler;
	}
}
