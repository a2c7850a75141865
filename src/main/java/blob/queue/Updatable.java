/*
 * Callback invoked after a FloatRing push.
 */
package blob.queue;

public interface Updatable {
    void onUpdate();
}
