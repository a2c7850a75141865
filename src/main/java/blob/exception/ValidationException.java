/*
 * A checked application exception carrying no message, cause or extra fields.
 */
package blob.exception;

public final class ValidationException extends AppException {
}
