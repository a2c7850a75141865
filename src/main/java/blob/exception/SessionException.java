/*
 * A checked application exception with no message or cause, built through AppException's
 * no-argument constructor.
 */
package blob.exception;

public final class SessionException extends AppException {
}
