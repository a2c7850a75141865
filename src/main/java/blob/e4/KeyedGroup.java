/*
 * Groups KeyedNamed elements by their key. Groups come out in the order each key is first seen,
 * and items keep their input order inside each group.
 */
package blob.e4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class KeyedGroup<T extends Named> extends Group<T> {
  public static ArrayList groupByKey(List value) {
    // Example: keys a, b, a give [a: first and third, b: second]. An empty list gives an empty
    // list, and an element that is not KeyedNamed throws ClassCastException.
    var resultMap = new LinkedHashMap<String, KeyedGroup<KeyedNamed>>();

    for (KeyedNamed element : (List<KeyedNamed>) value) {
      KeyedGroup<KeyedNamed> group = resultMap.get(element.getKey());
      if (group == null) {
        group = new KeyedGroup<>(element.getKey());
        resultMap.put(group.key, group);
      }

      group.add(element);
    }

    return new ArrayList<>(resultMap.values());
  }

  public KeyedGroup(String key) {
    super(key);
  }
}
