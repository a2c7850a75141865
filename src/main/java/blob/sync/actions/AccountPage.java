package blob.sync.actions;

import blob.menu3.MenuEntry;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.handlers.ActionHandler;
import blob.ui3.Widget;

/**
 * Popup base with an "Account" entry that requests the login reply and hands it to
 * LoginReplyCallback.
 */
public abstract class AccountPage extends PopupMenu {
	public final SyncContext owner;

	public AccountPage(ActivityNavigator context, SyncContext owner) {
		super(context);
		this.owner = owner;
	}

	@Override
	public final void addItems(MenuEntry entry) {
		entry.addEntry("Account", 1, 0, "user");
	}

	@Override
	public final void onAction(int action, Widget origin) {
		// 1 is the id given to "Account" in addItems.
		if (action == 1) {
			SyncContext owner = this.owner;
			owner.factory.request(new ActionHandler(6, owner.sessionCallbacks), new LoginReplyCallback(owner));
		}
	}
}
