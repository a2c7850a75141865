/*
 * Checked exception wrapping a connection result, accepted only when that result has a non-zero
 * error code and a resolution.
 */
package blob.gms;

import blob.check.Checks;
import blob.bytes2.ConnectionResult;

/**
 * Exception with suggested fix.
 */
public final class ResolvableException extends Exception
{
	public final ConnectionResult result;

	public ResolvableException(ConnectionResult result)
	{
		// For example, error code 0 or a null resolution fails this check.
		if (!(result.errorCode != 0 && result.resolution != null))
		{
			Checks.fail("ResolvableConnectionException can only be created with a connection result containing a resolution.");
			throw null;
		}
		this.result = result;
	}
}
