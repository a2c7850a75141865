package blob.engine;

/**
 * Options of one console sync, handed to the connection before its sync controller starts.
 * syncConsole is false when the user chose to skip the console sync.
 */
public final class SyncOptions {
    public boolean syncConsole;
}
