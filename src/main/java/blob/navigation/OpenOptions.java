package blob.navigation;

import blob.orientation.AbstractScreen;
import blob.util2.Action;

/**
 * Callback for a screen opened from an app link. The link's parameters reach the screen through
 * onStart before it is dispatched, so nothing is left to do once it is shown.
 */
public final class OpenOptions implements Action.Consumer2<AbstractScreen<?, ?, ?>> {
	@Override
	public void accept(AbstractScreen<?, ?, ?> screen) {
	}
}
