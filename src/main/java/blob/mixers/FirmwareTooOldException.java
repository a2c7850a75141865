/*
 * Exception signalling firmware older than any handler accepts; it carries no handler.
 */
package blob.mixers;

import blob.exception.AppException;

public final class FirmwareTooOldException extends AppException {
	public FirmwareTooOldException() {
		super("Firmware too old - please update your mixer");
	}
}
