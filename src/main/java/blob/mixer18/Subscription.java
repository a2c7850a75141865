/*
 * Releasable handle tagged with a key, so callers can select it by prefix.
 */
package blob.mixer18;

public interface Subscription {
    public void release();

    public String getKey();
}
