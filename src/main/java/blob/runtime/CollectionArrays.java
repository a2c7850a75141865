/*
 * Copies a collection's elements into a new or caller-supplied array without trusting size(). The
 * reported size only sets the first capacity; the loop keeps reading while the iterator has
 * elements, grows the array by half when it fills up, and trims it with Arrays.copyOf when the
 * iterator runs out early. Both methods share this loop, so a collection that changes size during
 * the copy still yields exactly the elements its iterator returned.
 */
package blob.runtime;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionArrays {
    /**
     * A single zero-length array returned for every empty result, so no new array is allocated in
     * that case.
     */
    public static final Object[] EMPTY = new Object[0];
    public static final Object[] toArray(Collection<?> collection) {

        int newSize = collection.size();
        Object[] result = null;
        // Size 0 or an empty iterator both leave result null, which the EMPTY fallback below
        // replaces.
        if (newSize == 0) {
            result = null;
        } else {
            Iterator<?> iterator = collection.iterator();
            if (!iterator.hasNext()) {
                result = null;
            } else {
                result = new Object[newSize];
                int capacity = result.length;
                int i = 0;
                while (true) {
                    Object next = iterator.next();
                    // count is how many elements have been stored so far, one past the index just
                    // written.
                    int count = i + 1;
                    result[i] = next;
                    // The array is full; stop if the iterator is done, otherwise grow before the
                    // next store.
                    if (count >= capacity) {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        // grow by half, capped just below Integer.MAX_VALUE
                        int grown = count * 3 + 1 >>> 1;
                        int newCapacity;
                        if (grown > count) {
                            newCapacity = grown;
                        } else if (count >= 2147483645) {
                            throw new OutOfMemoryError();
                        } else {
                            newCapacity = 2147483645;
                        }

                        capacity = newCapacity;
                        result = Arrays.copyOf(result, newCapacity);
                    } else if (!iterator.hasNext()) {
                        // The iterator ended before the array filled, so the array is trimmed to
                        // the count actually read.
                        return Arrays.copyOf(result, count);
                    }
                    i = count;
                }
            }
        }

        if (result == null) {
            result = EMPTY;
        }
        return result;
    }

    /**
     * Fills the caller's array when it is large enough, otherwise an array of the same component
     * type sized to the reported size.
     */
    public static final Object[] toTypedArray(Collection<?> collection, Object[] array) {
        Object[] result;
        int size = collection.size();
        if (size == 0) {
            // When there is nothing to copy, the caller's array is returned with slot 0 set to
            // null if it has one.
            if (array.length > 0) {
                array[0] = null;
            }
            result = array;

        } else {
            Iterator iterator = collection.iterator();
            if (!iterator.hasNext()) {
                if (array.length > 0) {
                    array[0] = null;
                }
                result = array;
            } else {
                // Array.newInstance keeps the caller's component type, so a String[] argument
                // yields a String[] result.
                Object[] r = size <= array.length ? array : (Object[]) Array.newInstance(
                        array.getClass().getComponentType(), size);

                int capacity = r.length;
                int i = 0;

                while (true) {
                    Object next = iterator.next();
                    int count = i + 1;
                    r[i] = next;
                    if (count >= capacity) {
                        if (!iterator.hasNext()) {
                            return r;
                        }

                        // grow by half, capped just below Integer.MAX_VALUE
                        int grown = count * 3 + 1 >>> 1;
                        int newCapacity;
                        if (grown > count) {
                            newCapacity = grown;
                        } else if (count >= 2147483645) {
                            throw new OutOfMemoryError();
                        } else {
                            newCapacity = 2147483645;
                        }

                        capacity = newCapacity;
                        // Arrays.copyOf keeps the runtime array type, so growth also keeps the
                        // component type.
                        r = Arrays.copyOf(r, newCapacity);
                    } else if (!iterator.hasNext()) {
                        // With spare room in the caller's array, a null is written right after the
                        // last element; for example, 3 elements in a 5-slot array set slot 3 to
                        // null.
                        if (r == array) {
                            // array has enough capacity
                            array[count] = null;
                            return array;
                        } else {
                            return Arrays.copyOf(r, count);
                        }
                    }
                    i = count;
                }
            }
        }
        return result;
    }
}
