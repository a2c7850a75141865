package blob.store;

import blob.popup.SearchPopupMenu;
import blob.screen.ActivityNavigator;
import blob.timing2.BlockingTask;

/**
 * The wait popup of a purchase or restore the products page started, shown while the purchases
 * the store reported are validated with the licence server; Task kind 5 hides it once every
 * purchase has been handled. hide may come first: the popup is then never opened.
 */
public final class PurchaseProgress {
	public SearchPopupMenu popup;
	public boolean visible;

	public synchronized void show(final ActivityNavigator navigator) {
		visible = true;
		new BlockingTask(() -> open(navigator)).postToMainThread();
	}

	public synchronized void open(ActivityNavigator navigator) {
		if (!visible || popup != null) {
			return;
		}
		popup = new SearchPopupMenu(navigator);
		popup.showSearch();
		popup.setTitle("Validating purchases...");
		popup.setSearchText("Please wait...");
		// Inactive, so it can't be dismissed while validation runs.
		popup.setActive(false);
		popup.removeFromParent();
	}

	public synchronized void hide() {
		visible = false;
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
}
