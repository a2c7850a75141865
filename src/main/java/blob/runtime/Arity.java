package blob.runtime;

import blob.a3.Deferred;

/**
 * Represents a function with the statically known number of parameters
 *
 * @see Deferred
 * @see blob.runtime.FunctionTypeCheck#checkArity
 */
public interface Arity<R> extends Deferred<R> {
    /**
     * checkArity compares this value directly with the expected arity.
     */
    int getArity();
}
