/*
 * Pairs a value with an array of string slots serving as keys.
 */
package blob.listing;

public final class Item<T>
{
	public blob.binding7.Slot<String>[] keys;
	public T value;
}
