/*
 * Empty marker interface; watchers cast their listener to GlThreadLock before notifying it.
 */
package blob.insets;

public interface WatcherListener {
}
