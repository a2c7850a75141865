package blob.callbacks;

import blob.layout2.StateController;

/**
 * Item listener of the standalone custom UI editor (layouts.CustomUiEditorScreen, kind 21). That
 * screen has no canvas to rebuild after an edit: the edited Element saves its own state in
 * readProperties, and its views are built again from it when next shown.
 */
public final class ItemCallbacks implements StateController.Listener {
	public final int kind;

	public ItemCallbacks(int kind) {
		this.kind = kind;
	}

	@Override
	public final void refreshLayout() {
	}
}
