package blob.timing;

/**
 * Callback to receive an elapsed-timer notification.
 */
public abstract interface Tickable {
	/**
	 * RepeatingTimer calls this from its executor's thread on each tick.
	 */
	void fire();
}
