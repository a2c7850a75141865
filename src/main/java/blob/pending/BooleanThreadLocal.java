/*
 * Thread-local whose value on each thread starts as FALSE until that thread sets it.
 */
package blob.pending;

public final class BooleanThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return Boolean.FALSE;
    }
}
