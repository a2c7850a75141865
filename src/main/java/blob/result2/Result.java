/*
 * A generic marker interface for a result of type R; it declares no methods.
 */
package blob.result2;

public interface Result<R> {

}
