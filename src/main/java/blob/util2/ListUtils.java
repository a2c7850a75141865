/*
 * Static helpers that build lists from their arguments and move one element within a list in
 * place.
 */
package blob.util2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    @SafeVarargs
    public static ArrayList newArrayList(Object... views){
        return new ArrayList<>(Arrays.asList(views));
    }

    public static <T> List<T> listOfTwo(T a, T b){
        // Arrays.asList gives a fixed-size list backed by the arguments, so add or remove on it
        // throws UnsupportedOperationException; newArrayList copies into a resizable ArrayList
        // instead.
        return Arrays.asList(a, b);
    }

    public static <T> List<T> listOfThree(T a, T b, T c){
        return Arrays.asList(a, b, c);
    }

    public static <T> List<T> listOfFour(T a, T b, T c, T d){
        return Arrays.asList(a, b, c, d);
    }

    public static <T> void moveElement(List<T> list, int fromIndex, int toIndex) {
        if(fromIndex >= list.size())
            return;

        // toIndex counts positions after the removal. Moving 0 to 2 in [a, b, c] first leaves [b,
        // c]; since 2 equals the new size, a is appended, giving [b, c, a].
        final T item = list.get(fromIndex);
        list.remove(fromIndex);

        //if target is past the end, then just use 'add' to append the item
        if(toIndex >= list.size()){
            list.add(item);
            return;
        }

        //otherwise insert at index
        list.add(toIndex, item);
    }
}
