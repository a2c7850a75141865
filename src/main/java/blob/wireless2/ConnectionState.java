/*
 * Immutable pairing of a ConnectionStatus with a message, which is empty when none is given.
 */
package blob.wireless2;

public final class ConnectionState
{
	public final ConnectionStatus status;
	public final String message;
	
	public ConnectionState(final ConnectionStatus errorType)
	{
		status = errorType;
		message = "";
	}
	
	public ConnectionState(final ConnectionStatus errorType, final String message)
	{
		this.status = errorType;
		this.message = message;
	}
}
