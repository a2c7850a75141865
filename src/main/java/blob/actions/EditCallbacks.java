package blob.actions;

import blob.listeners.IntListener;

/**
 * Item action handler of the standalone custom UI editor (layouts.CustomUiEditorScreen, kind 26).
 * That screen shows the item's settings form only, with no item menu, so no action reaches it.
 */
public final class EditCallbacks implements IntListener {
    public final int kind;

    public EditCallbacks(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onIntChanged(int action) {
    }
}
