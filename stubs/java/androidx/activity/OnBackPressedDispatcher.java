package androidx.activity;

/**
 * Stand-in for androidx.activity.OnBackPressedDispatcher (Google's library is not served here):
 * the type that a back-press owner hands out; the project calls none of its members.
 */
public final class OnBackPressedDispatcher {
}
