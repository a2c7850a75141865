package androidx.savedstate;

/**
 * Stand-in for androidx.savedstate's SavedStateRegistry under its shrunk name {@code a} (Google's
 * library is not served here): only its marker interface {@code a.b} is named by the project.
 */
public final class a {
    /** Marks a component that is recreated with its owner. */
    public interface b {
    }
}
