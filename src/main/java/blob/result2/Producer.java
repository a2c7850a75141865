/*
 * A generic marker interface for a producer of T; it declares no methods.
 */
package blob.result2;

public interface Producer<T> {

}
