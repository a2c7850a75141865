/*
 * Declares two no-argument hooks, begin and finish, with no call order fixed here.
 */
package blob.base;

public interface Suspendable {
    void begin();
    void finish();
}
