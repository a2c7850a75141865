/*
 * Signals a licensing failure, passing its message to AppException.
 */
package blob.licensing;

import blob.exception.AppException;

public final class LicenseException extends AppException {
    public LicenseException(String msg) {
        super(msg);
    }
}
