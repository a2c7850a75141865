/*
 * Immutable record of a bus's full name, short name and index, all set once.
 */
package blob.layout5;

public final class BusDescriptor {
	public final String name, shortName;
	public final int index;

	public BusDescriptor(String name, int index, String shortName) {
		super();
		this.name = name;
		this.index = index;
		this.shortName = shortName;
	}
}
