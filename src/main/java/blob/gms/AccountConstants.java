/*
 * Holds one integer constant, set to zero in a static initializer.
 */
package blob.gms;

public final class AccountConstants extends AccountBase.Constants
{
	public static final int DEFAULT_FLAG;

	static
	{
		DEFAULT_FLAG = 0;
	}
}
