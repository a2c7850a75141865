package blob.importing;

/**
 * Receives one imported value with the slash path it sits under, such as
 * "Property/Specification/Unit/ProductName".
 */
public interface ImportErrorHandler<T> {
	void onError(T value, String path);
}
