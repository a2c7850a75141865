/*
 * Receives a value for a Slot, may fail with a timeout or an interruption, and can be cancelled.
 */
package blob.propertytree;

import java.util.concurrent.TimeoutException;
import blob.binding7.Slot;

public interface ValueCallback {
	@SuppressWarnings("rawtypes")
	void setValue(Slot target, Object value) throws TimeoutException, InterruptedException;
	
	void cancel();
}
