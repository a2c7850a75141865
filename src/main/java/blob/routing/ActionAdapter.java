package blob.routing;

import blob.e4.ObservingInfo;
import blob.layout2.StateController;

/**
 * Callback whose kind selects what it does with its target and argument:
 * 0 hands each key written into an item's settings to the layout editor's StateController.
 */
public final class ActionAdapter {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionAdapter(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Called by ObservingInfo after each write, with the key that was written; kind 0 only.
     */
    public final void finishSave(ObservingInfo info, String key) {
        ((StateController) this.target).applySetting(info, key);
    }
}
