/*
 * Window over another ImmutableList covering length elements starting at offset, and each index is
 * shifted by adding offset. A sublist of this view is taken directly from the parent list with
 * offset added to both ends.
 */
package blob.common3;

@SuppressWarnings("serial")
public final class SubList extends ImmutableList {
  public final transient int offset;
  public final transient int length;
  public final ImmutableList list;

  public SubList(ImmutableList list, int offset, int length) {
    this.list = list;
    this.offset = offset;
    this.length = length;
  }

  @Override
  public int size() {
    return length;
  }

  @Override
  public Object get(int index) {
    IndexChecks.checkIndex(index, length);
    return list.get(index + offset);
  }

  @Override
  public ImmutableList subList(int fromIndex, int toIndex) {
    IndexChecks.checkRange(fromIndex, toIndex, length);
    // Example with offset 2 and length 3: subList(1, 3) becomes list.subList(3, 5).
    return list.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public int backingEnd() {
    // Example: a parent backing range starting at 0, with offset 2 and length 3, gives the backing
    // range [2, 5).
    return list.backingStart() + offset + length;
  }

  @Override
  public int backingStart() {
    return list.backingStart() + offset;
  }

  @Override
  public Object[] backingArray() {
    return list.backingArray();
  }
}
