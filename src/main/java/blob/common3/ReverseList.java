/*
 * Reversed view of another ImmutableList that stores nothing itself and maps each index i to size
 * - 1 - i in the wrapped list. Reversing it again returns the wrapped list, so views are not
 * stacked.
 */
package blob.common3;

@SuppressWarnings("serial")
public final class ReverseList extends ImmutableList {
  public final transient ImmutableList list;

  public ReverseList(ImmutableList list) {
    this.list = list;
  }

  @Override
  public boolean contains(Object object) {
    return list.contains(object);
  }

  @Override
  public Object get(int index) {
    IndexChecks.checkIndex(index, size());
    return list.get(size() - 1 - index);
  }

  @Override
  public ImmutableList subList(int fromIndex, int toIndex) {
    IndexChecks.checkRange(fromIndex, toIndex, size());
    // Example with size 5: subList(1, 3) becomes list.subList(2, 4).reverse(), whose elements are
    // original indices 3 and then 2.
    return list.subList(size() - toIndex, size() - fromIndex).reverse();
  }

  @Override
  public int indexOf(Object object) {
    // The first match in reversed order is the last match in the wrapped list, so the wrapped
    // lastIndexOf result is mirrored.
    int other = list.lastIndexOf(object);
    return (other >= 0) ? size() - 1 - other : -1;
  }

  @Override
  public int lastIndexOf(Object object) {
    int other = list.indexOf(object);
    return (other >= 0) ? size() - 1 - other : -1;
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public ImmutableList reverse() {
    return list;
  }
}
