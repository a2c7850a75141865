/*
 * Scrolls the snippet scene's output list to a fixed index whenever any value arrives, but only
 * while the mixer is connected; otherwise it shows the not-connected dialog.
 */
package blob.callbacks;

import blob.session.Dialogs;
import blob.listeners.IntListener;

public final class SnapshotCallback implements IntListener {
	public final SnippetScene owner;
	public final int index;

	public SnapshotCallback(SnippetScene par, int idx) {
		this.owner = par;
		this.index=idx;
	}

	@Override
	public final void onIntChanged(int v) {
		SnippetScene controller = owner;
		if (!controller.mixer.connected) {
			Dialogs.showNotConnected();
		} else {
			controller.bank.outputBindings.scrollToIndex(index);
		}
	}
}
