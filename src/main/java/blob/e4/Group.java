/*
 * Holds a key and the items added under it, in insertion order, with duplicates kept.
 */
package blob.e4;

import java.util.ArrayList;

public class Group<T> {
  public final String key;
  public final ArrayList<T> items = new ArrayList<T>();

  public Group(String key) {
    this.key = key;
  }

  public final void add(T item) {
    this.items.add(item);
  }
}
