/*
 * Mutable holder pairing an entry's display text with its typed value.
 */
package blob.presetgrid;

public final class Item<T> {

    public String text;
    public T value;
}
