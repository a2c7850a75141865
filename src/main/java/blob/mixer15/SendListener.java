package blob.mixer15;

/**
 * Receives the changed send together with its slot index.
 */
public interface SendListener {
	void onSendChanged(SendTrack send, int slotIndex);
}
