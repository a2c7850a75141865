/*
 * A checked exception with the fixed message "Feature not supported" and no cause.
 */
package blob.exception;

public final class FeatureNotSupportedException extends AppException {

	public FeatureNotSupportedException() {
		super("Feature not supported");
	}
}
