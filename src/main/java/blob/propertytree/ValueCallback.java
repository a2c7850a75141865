package blob.propertytree;

import blob.binding7.Slot;

/**
 * Receives values assigned to slots and can be cancelled.
 */
public interface ValueCallback {
	@SuppressWarnings("rawtypes")
	void setValue(Slot target, Object value);
	
	void cancel();
}
