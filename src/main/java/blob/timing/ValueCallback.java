package blob.timing;

/**
 * Callback that receives a generic value.
 */
public abstract interface ValueCallback<T> {
	/**
	 * Implementations receive values of type T, and the interface adds no other contract.
	 */
	void onValue(T value);
}
