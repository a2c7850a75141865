/*
 * A type that exposes a name string.
 */
package blob.e4;

public interface Named {
  String getName();
}
