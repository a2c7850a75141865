/*
 * Empty final marker subclass, passed to StorageManager when the launcher activity starts.
 */
package blob.launcher;

public final class ConcreteLauncherActivity extends EmptyMarker {
}
