/*
 * Holds a name, a final numeric id and a value, where name and value can be reassigned.
 */
package blob.propertytree;

public final class NamedValue {
	public String name; 
	public final long id;
	public String value;

	public NamedValue(String name, long id, String value) {
		this.name = name;
		this.id = id;
		this.value = value;
	}
}
