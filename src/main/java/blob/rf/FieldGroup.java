package blob.rf;

import blob.wireless2.SearchHost;

/**
 * One wireless vendor: its id, display name, the type key that names its image, and the device
 * drivers (search hosts) it offers.
 */
public final class FieldGroup {
	public final int id;
	public final String name;
	public final String type;
	public final SearchHost[] entries;

	public FieldGroup(int id, String name, String type, SearchHost[] entries) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.entries = entries;
	}
}
