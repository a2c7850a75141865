/*
 * Pairs a label with an ActivityStack; both are set once in the constructor.
 */
package blob.session6;

import org.dranevik.ui.activities.ActivityStack;

public final class StackEntry {
    public final String label;
    public final ActivityStack stack;

    public StackEntry(String label, ActivityStack stack) {
        this.label = label;
        this.stack = stack;
    }
}
