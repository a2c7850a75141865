package blob.wrap;

import java.util.ArrayList;

/**
 * Builds the one-element lists that layout wrappers start from.
 */
public final class WrapLists {

    /** A new mutable list holding just the given item. */
    public static <T> ArrayList<T> listOf(T item) {
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }
}
