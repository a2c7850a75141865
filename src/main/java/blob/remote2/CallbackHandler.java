/*
 * Adapts one object to several UI callback interfaces, choosing its behaviour from the integer
 * kind fixed at construction. Each interface method casts target and argument to the types that
 * kind expects, so a wrong pairing fails with a ClassCastException. The accepts method renames
 * either a preset bundle (kind 2) or a library preset (any other kind). The onIntChanged method
 * opens user management, selects a mixer card, forwards a license or resets an effect control
 * page. The createView and visit methods ignore kind.
 */
package blob.remote2;


import blob.rows.ActionGroupPage;
import blob.devson.DevsonObject;
import blob.settings.SettingsScreen2;
import blob.session.Dialogs;
import blob.listing.IndexedCallback;
import blob.listing.ViewFactory;
import blob.listeners.IntListener;
import blob.menu3.MenuEntry;
import blob.failure.NamedItem;
import blob.presets5.PresetActionHandler;
import blob.d5.Option;
import blob.popup.MessageDialog;
import blob.presets12.PresetStore;
import blob.screen.ActivityNavigator;
import blob.orientation.AbstractScreen;
import blob.useradmin.UserManagement;
import blob.settings7.SourceException;
import blob.table.ColumnSpec;
import blob.table.TableRow;
import blob.slider.listener.NameFilter;
import blob.xa0.EventPoster;
import blob.tree.TreeNode;
import blob.util2.StringUtils;

import java.io.IOException;
import java.text.DateFormat;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;

/**
 * Shared callback whose behaviour is selected by {@code kind}; {@code target}
 * and {@code argument} are the captured values.
 */
public final class CallbackHandler implements ViewFactory, IntListener, NameFilter, blob.filter3.TreeWalker.WalkVisitor {
	/**
	 * Chooses the branch in accepts and onIntChanged; set once and never changed.
	 */
	public final int kind;
	public final Object target;
	public final Object argument;

	public CallbackHandler(int kind, Object target, Object argument) {
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override public boolean accepts(String s) {
		int kind = this.kind;
		boolean handled = false;
		Object argument = this.argument;
		Object target = this.target;
		switch (kind) {
			case 2: {
				// Kind 2: target is the scope table and argument is the preset entry being renamed
				// to s.
				blob.settings.SettingsPanel.ScopeTable page = (blob.settings.SettingsPanel.ScopeTable)target;
				blob.preset3.PresetInfo entry = (blob.preset3.PresetInfo)argument;
				try {
					page.host.session.renameBundle(entry, s);
					// The table is reloaded only after the rename returns, so it shows the new
					// name; on an exception handled stays false.
					page.reloadTable();
					handled = true;
				} catch (IOException | SourceException e) {
					MessageDialog.showError(page.context, "Rename failed", e.getMessage()).removeFromParent();
				}
				return handled;
			}
			default: {
				// Every kind except 2 lands here, with target as the preset editor and argument as
				// the library item.
				PresetActionHandler editor = (PresetActionHandler)target;
				blob.library.LibraryItem item = (blob.library.LibraryItem)argument;
				DateFormat format = StringUtils.dateFormat;
				int length = s.length();
				int i = 0;
				// accept the name only if it has a non-whitespace character
				while (i < length) {
					if (Character.isWhitespace(s.charAt(i))) {
						i++;
						continue;
					}
					// The first non-whitespace character ends the scan. If overwriting is not
					// allowed, a locked notice is shown instead of renaming, but the name still
					// counts as accepted and true is returned.
					if (!editor.allowOverwrite) {
						Dialogs.showLocked();
					} else {
						editor.renamePreset(item, s);
					}
					handled = true;
					return handled;
				}
				// Reached for an empty or all-whitespace name, such as "  ", where the loop runs
				// to the end; the result stays false.
				EventPoster.post(0, "Name can't be empty");
				return handled;
			}
		}
	}

	@Override public void onIntChanged(int index) {
		switch (kind) {
			case 1: {
				SettingsScreen2 screen = (SettingsScreen2)this.target;
				GlobalSettings settings = (GlobalSettings)this.argument;
				new UserManagement(screen.navigator, settings, screen.mixService).removeFromParent();
				return;
			}
			case 5:
				((blob.connection.MixerSelectPage.MixerCard)this.target).select(6, (MixerConnectionSettings)this.argument);
				return;
			case 7: {
				blob.licenses.LicensesPanel.LicenseRow row = (blob.licenses.LicensesPanel.LicenseRow)this.target;
				((IndexedCallback)this.argument).accept(index, row.license);
				return;
			}
			default: {
				// Kind 8: resets the control page shown when the reset was confirmed.
				blob.fxracks.EffectRackPage option = (blob.fxracks.EffectRackPage)this.target;
				((blob.binding.Effect)this.argument).setControl((Integer)option.fxPage.value, option);
				return;
			}
		}
	}

	@Override public boolean visit(blob.model.Keyed node, String name, int index) {
		((blob.stages.PresetProcessor.ConfigCollector)target).applyToSink((DevsonObject)argument, (blob.model.Node2)node, name);
		return true;
	}

	@Override public TableRow createView(ActivityNavigator navigator, int index, ColumnSpec[] columns) {
		MenuEntry[] actions = (MenuEntry[])this.target;
		IndexedCallback callback = (IndexedCallback)this.argument;
		// The row index becomes the table's kind argument, and the captured callback becomes the
		// presenter that receives the row's actions.
		ActionGroupPage table = new RemoteConnectPage.MixerTable(navigator, index, columns, actions);
		table.presenter = callback;
		return table;
	}
}
