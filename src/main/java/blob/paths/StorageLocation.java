package blob.paths;

/**
 * Immutable name, path and required flag for one storage location.
 */
public final class StorageLocation {
	public final String name;
	public final String path;
	public final boolean required;

	public StorageLocation(String name, String path, boolean required) {
		this.name = name;
		this.path = path;
		this.required = required;
	}
}
