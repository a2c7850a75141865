/*
 * Ties a fixed slot index to an int listener: for kind 0, any incoming value selects that slot in
 * the scene's output list while the mixer is connected, and shows the not-connected dialog
 * otherwise; other kinds do nothing.
 */
package blob.callbacks;

import blob.session.Dialogs;
import blob.listeners.IntListener;
import blob.wlive.WLiveCards;

public final class IndexedCallback implements IntListener {
	public final int kind;
	public final Object target;
	public final int index;

	public IndexedCallback(int index, int type, Object owner) {
		this.kind = type;
		this.target = owner;
		this.index = index;
	}

	@Override
	public final void onIntChanged(int v) {
		// Kind 0 clears the snippet slot only when the console is online.
		switch (kind) {
			case 0 -> {
				SnippetScene controller = (SnippetScene) target;
				if (!controller.mixer.connected) {
					Dialogs.showNotConnected();
				} else {
					controller.bank.outputBindings.selectIndex(index);
				}
			}
		}
	}
}
