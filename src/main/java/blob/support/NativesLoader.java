package blob.support;

/**
 * Whether the rendering backend's native library has been loaded in this process; the class
 * itself is the lock that BaseLauncherActivity takes around the load.
 */
public final class NativesLoader {
    public static boolean loaded;
}
