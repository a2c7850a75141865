package blob.util;

import java.util.Arrays;

/**
 * Copies of arrays with items added or removed; the given arrays are never changed.
 */
public final class ArrayUtil {

    /** The items of first followed by those of second, in an array of first's type. */
    public static <T> T[] concat(T[] first, T[] second) {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /** The array with item added at its end; a null array counts as empty. */
    public static <T> T[] append(T[] array, T item) {
        if (array == null) {
            @SuppressWarnings("unchecked")
            T[] single = (T[]) new Object[] {item};
            return single;
        }
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = item;
        return result;
    }

    /** The array without the item at index. */
    public static <T> T[] removeAt(int index, T[] array) {
        T[] result = Arrays.copyOf(array, array.length - 1);
        System.arraycopy(array, index + 1, result, index, array.length - index - 1);
        return result;
    }
}
