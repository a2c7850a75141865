/*
 * Callback for a send change at a slot index; it may time out or be interrupted.
 */
package blob.mixer15;

import java.util.concurrent.TimeoutException;

public interface SendListener {
	void onSendChanged(SendTrack send, int slotIndex) throws TimeoutException, InterruptedException;
}
