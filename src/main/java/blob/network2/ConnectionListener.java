package blob.network2;

import blob.net.Endpoint;

/**
 * Connection events that a mixer client passes on to each of its registered listeners.
 */
public interface ConnectionListener
{
	void onOpen();
	void onDiscovered(Endpoint e);
	void onFailure(String message);
	void onLost(Endpoint e);
}
