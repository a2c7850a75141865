/*
 * Empty static hook called by SniSocketFactory.applySni; it has no effect.
 */
package blob.http;

public final class NoopHook {
    public static void init() {
    }
}
