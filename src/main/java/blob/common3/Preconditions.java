/*
 * Null checks over arrays that name the first null slot among the first length entries.
 */
package blob.common3;

public final class Preconditions {

  public static void checkNonNullElements(int length, Object[] elements) {
    for (int i = 0; i < length; i++) {
      if (elements[i] == null) {
        throw new NullPointerException(String.valueOf("at index" + " " + i));
      }
    }
  }
}
