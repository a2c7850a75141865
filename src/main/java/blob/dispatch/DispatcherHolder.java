/*
 * Holds no state; EMPTY is a single shared instance of it.
 */
package blob.dispatch;

public final class DispatcherHolder {
    public static final DispatcherHolder EMPTY = new DispatcherHolder();
}
