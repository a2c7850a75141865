package blob.equalizer7;

/**
 * Read-only access to one value of type T.
 */
public interface ValueHolder<T> {
	T getValue();
}
