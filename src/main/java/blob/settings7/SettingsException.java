/*
 * An application exception for settings, adding no fields or constructors of its own.
 */
package blob.settings7;

import blob.exception.AppException;

public final class SettingsException extends AppException {
}
