/*
 * Read-only ListIterator over an ImmutableList that keeps a cursor between elements. next reads
 * the element at the cursor and then advances, while previous steps back and then reads, so
 * alternating the two returns the same element. Every modifying method throws
 * UnsupportedOperationException.
 */
package blob.common3;

import blob.handlers.SourceFactory;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ImmutableListIterator implements ListIterator<Object>, Iterator<Object> {
  /**
   * Captured once at construction and used as the forward bound by hasNext.
   */
  public final int size;
  public final ImmutableList list;
  // Invariant: 0 <= position <= size.
  public int position;

  /**
   * Valid start positions run from 0 to size inclusive, so an empty list accepts only 0. Starting
   * at size places the cursor at the end for a backward walk.
   */
  public ImmutableListIterator(ImmutableList list, int position) {
    int size = list.size();
    if (position < 0 || position > size) {
      SourceFactory.fail(IndexChecks.indexMessage(position, size, "index"));
      throw null;
    }
    this.size = size;
    this.position = position;
    this.list = list;
  }

  @Override
  public boolean hasNext() {
    return position < size;
  }

  @Override
  public boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return getAt(position++);
  }

  @Override
  public int nextIndex() {
    return position;
  }

  @Override
  public Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    // For a list of size 3 started at position 3, the first previous call returns index 2 and
    // leaves position at 2.
    return getAt(--position);
  }

  @Override
  public final int previousIndex() {
    return position - 1;
  }

  public final Object getAt(int index) {
    return list.get(index);
  }

  @Override
  @Deprecated
  public final void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final void set(Object e) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final void add(Object e) {
    throw new UnsupportedOperationException();
  }
}
