/*
 * Callback interface with five no-argument notifications: open, close, reset, start and stop.
 */
package blob.device5;

public interface ConnectionListener {
	void onOpen();

	void onClose();

	void onReset();

	void onStart();

	void onStop();
}
