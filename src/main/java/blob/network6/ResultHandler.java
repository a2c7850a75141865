/*
 * A callback that receives a single result of type T.
 */
package blob.network6;

public interface ResultHandler<T> {
  public void handle(T result);
}
