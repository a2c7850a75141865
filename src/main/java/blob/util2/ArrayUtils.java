/*
 * Static helpers that build a new array rather than changing the input: appending items, putting
 * one item in front, and dropping the item at an index.
 */
package blob.util2;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtils {
    public static <T> T[] concat(T[] array, T... newAdded){
        // Copying with the source array's own class keeps the runtime component type, so a
        // String[] in gives a String[] out, not an Object[].
        T[] newArray = Arrays.copyOf(array, array.length + newAdded.length, (Class<? extends T[]>) array.getClass());
        System.arraycopy(newAdded, 0, newArray, array.length, newAdded.length);
        return newArray;
    }

    public static Object[] prepend(final Object[] array, final Object addTo, final Class classType){
        final Object[] clone = (Object[]) Array.newInstance(classType, array.length + 1);
        clone[0] = addTo;
        System.arraycopy(array, 0, clone, 1, array.length);
        return clone;
    }

    public static Object[] removeAt(int i, Object[] objects) {
        // An out-of-range index returns the same array instance. This also covers an empty array,
        // so objects[0] is only read when an element exists. Example: removing index 1 from [a, b,
        // c] gives [a, c].
        if (i < 0 || i >= objects.length)
            return objects;

        Object[] newArr = (Object[]) Array.newInstance(objects[0].getClass(), objects.length - 1);
        int n = 0;
        for (int k = 0; k < objects.length; ++k) {
            if (k == i)
                continue;
            newArr[n++] = objects[k];
        }
        return newArr;
    }
}
