/*
 * Generic callback shapes: a no-argument getter, a one-argument mapper and a two-argument
 * combiner.
 */
package blob.util2;

public interface Supplier<T> {
    T get();
    interface Mapper<RETURN, PARAM>{
        RETURN get(PARAM who);
    }
    interface Combiner<T, A, B>{
        T combine(A a, B b);
    }
}
