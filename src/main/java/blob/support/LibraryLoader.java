package blob.support;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the rendering backend's shared library loader. The OpenGL renderer is not rebuilt
 * here and its native library ("gdx") is not shipped, so load only records the name once.
 */
public final class LibraryLoader {
    public static final Set<String> loadedLibraries = new HashSet<>();

    public static synchronized void load(String name) {
        loadedLibraries.add(name);
    }
}
