package androidx.savedstate;

/**
 * Stand-in for androidx.savedstate.SavedStateRegistry (Google's library is not served here): only
 * its marker interface AutoRecreated is named by the project.
 */
public final class SavedStateRegistry {
    /** Marks a component that is recreated with its owner. */
    public interface AutoRecreated {
    }
}
