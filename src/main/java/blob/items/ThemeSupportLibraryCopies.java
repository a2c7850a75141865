package blob.items;

/*
 * A method that the shrinker had merged into ThemeSupport and that nothing of the app calls: a library
 * copy (androidx fragment's state-error thrower), whose exception type exists in no file. It stays out
 * of the build (README).
 */

import blob.fragments.FragmentStateException;

final class ThemeSupportLibraryCopies {
    public static void throwFragmentError(Object first, Object second) {
        // Both parts are joined without a separator, so ("A", "B") gives "Fragment AB".
        throw new FragmentStateException("Fragment " + first + second);
    }
}
