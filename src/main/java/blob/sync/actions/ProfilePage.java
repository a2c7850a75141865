package blob.sync.actions;

import blob.strip5.InputView;
import blob.layout4.BorderLayout;
import blob.layout4.ExpandLayout;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.f0.Dimens;
import blob.popup.PopupMenu;
import blob.screen.ActivityNavigator;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.io.IOException;

import org.dranevik.mixingstation.core.settings.secret.SecretStorage;
import org.dranevik.protocols.web.backend.dto.LoginReplyDto;

/**
 * Account popup showing email and username. The button opens the web profile page and the menu's
 * "Logout" entry signs out.
 */
public final class ProfilePage extends PopupMenu implements IntListener {
	public final SyncContext parent;

	public final TextLabel infoLabel = new TextLabel(context, "", 1, 2);
	public final InputView manageButton = new InputView(context, "Manage Account", 0);

	public ProfilePage(ActivityNavigator context, LoginReplyDto dto, SyncContext parent) {
		super(context);
		setTitle("Mixing Station Account");

		this.parent = parent;

		infoLabel.setText("Email: " + dto.email + "\nUsername: " + dto.name);
		manageButton.parentListener = this;
		addChild(infoLabel);
		addChild(manageButton);
	}

	@Override
	public final void onIntChanged(int index) {
		// The profile page opens under the backend base URL. Every index opens the same profile
		// page.
		String string = parent.sessionCallbacks.floatBuffer;
		blob.netheader.AppConfigurator.net.openUrl(string + "/openPage/profile");
	}

	@Override
	public final void addItems(MenuEntry entry) {
		entry.addEntry("Logout", 1, 0, null);
	}

	@Override
	public final float computeHeight(float f, float f2) {
		return Dimens.rowHeight * 4.0f;
	}

	@Override
	public final float computeWidth(float f, float f2) {
		return Dimens.columnWidth * 4.0f;
	}

	@Override
	public final void layoutItems(float x, float y, float w, float h) {
		BorderLayout layout = new BorderLayout(Dimens.context);
		layout.centerChild = infoLabel;
		float buttonWidth = Dimens.columnWidth * 2.0f;
		ExpandLayout buttonRow = new ExpandLayout(Dimens.context, 2);
		manageButton.position.x = buttonWidth;
		buttonRow.addChild(manageButton);
		buttonRow.finish();
		layout.bottomChild = buttonRow;
		layout.setBounds(x, y, w, h);
	}

	@Override
	public final void onAction(int action, Widget origin) {
		// 1 is the id given to "Logout" in addItems.
		if (action == 1) {
			// Clear the stored token, end the session and persist the secrets
			SyncContext parent = this.parent;
			SecretStorage secrets = parent.hub.secretStorage;
			secrets.mixingStationToken = null;
			secrets.mixingStationExpiry = 0L;
			parent.sessionCallbacks.setSessionId(null);
			// A failed save is only printed. The token and session are already cleared in memory,
			// and the popup still closes.
			try {
				parent.hub.secretStorage.save();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dismiss();
		}
	}
}
