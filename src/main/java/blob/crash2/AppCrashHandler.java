/*
 * Final subclass of AppException that adds no members of its own.
 */
package blob.crash2;

import blob.exception.AppException;

public final class AppCrashHandler extends AppException {
}
