package blob.wireless2;

/**
 * Stage of a wireless receiver connection, shown by name where no other text applies.
 */
public enum ConnectionStatus
{
	SEARCHING,
	CONNECTING,
	CONNECTED,
	ERROR
}
