/*
 * A plain holder for one string key and its string value, with no behavior.
 */
package blob.messages;

public final class KeyValue {
	public String key;
	public String value;
}
