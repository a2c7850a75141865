/*
 * Exposes the storage managers and the track bindings as arrays for callers to enumerate.
 */
package blob.storage;

public interface StorageProvider {
    StorageManager[] getStorages();

    TrackBinding[] getBindings();
}
