/*
 * Array-backed ImmutableList that uses only the first count slots of its array, so the array may
 * be longer than the list. backingStart and backingEnd expose that range as [0, count), which
 * views such as SubList build on.
 */
package blob.common3;

import java.util.Objects;

/** Implementation of {@link ImmutableList} backed by an array. */
@SuppressWarnings("serial")
public final class RegularImmutableList extends ImmutableList {
  public static final RegularImmutableList EMPTY = new RegularImmutableList(0, new Object[0]);

  public final transient Object[] array;
  public final transient int count;

  public RegularImmutableList(int count, Object[] array) {
    this.array = array;
    this.count = count;
  }

  @Override
  public Object get(int index) {
    IndexChecks.checkIndex(index, count);
    Object element = array[index];
    // A null slot inside the range throws NullPointerException instead of being returned.
    Objects.requireNonNull(element);
    return element;
  }

  @Override
  public int size() {
    return count;
  }

  @Override
  public int copyTo(Object[] dst) {
    System.arraycopy(array, 0, dst, 0, count);
    return count;
  }

  @Override
  public int backingStart() {
    return 0;
  }

  @Override
  public int backingEnd() {
    return count;
  }

  @Override
  public Object[] backingArray() {
    return array;
  }
}
