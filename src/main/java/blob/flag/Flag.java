package blob.flag;

import java.util.concurrent.TimeoutException;

/**
 * Moves channels on the mixer that a copy provider's createSession hands it out for.
 */
public interface Flag {
	void moveChannel(int source, int target) throws TimeoutException;
}
