/*
 * Shows the channel links held by service.channelGanging as a table and lets the user create,
 * edit, delete and switch them on or off. activate fetches the ganging object and installs a
 * LinkTablePanel overlay; deactivate saves the gangs and disposes that panel, so the two calls are
 * meant to run in pairs. onItemChanged and onItemSelected route into accept with id 1, and the row
 * menu entries carry the ids 4, 1 and 2 that accept handles, while the top menu ids from buildMenu
 * are handled in onAction. setLinkEnabled keeps the shared activeState of the ganging in step with
 * the per-gang enabled flags and refuses to enable anything while Quick-Gang (pendingState) is on.
 */
package blob.channellink2;

import blob.action.ActionCallback;
import blob.rows.ActionGroupPage;
import blob.config.Config2;
import blob.xa0.EventPoster;
import blob.form.FieldSpec;
import blob.form.FormGroup;
import blob.form.FormGroupList;
import blob.ganging.ChannelGang;
import blob.gesture.SimpleActorGroup;
import blob.listing.IndexedCallback;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.AlignLayout;
import blob.lazy.CachedValue;
import blob.menu3.MenuEntry;
import blob.uihints.AndroidMeterView;
import blob.f0.Dimens;
import blob.netheader.NetHeaderBase;
import blob.prefs.PanelLayout;
import blob.popup.MessageDialog;
import blob.popup.PopupMenu;
import blob.presetgrid.CallbackAdapter;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.ui3.Widget;

import java.io.IOException;
import java.util.ArrayList;

import org.dranevik.mixingstation.core.ganging.ChannelGangConfig;
import org.dranevik.mixingstation.core.ganging.ChannelGanging;

public final class ChannelLinksPage extends Config2 implements TableListener, IndexedCallback<Item<ChannelGang>> {
	@Override
	public final void buildMenu(final MenuEntry menuEntry) {
		// The ids 0, 4 and 3 given here are the ones onAction branches on: 0 opens the editor, 4
		// toggles every gang, 3 opens the settings popup.
		menuEntry.add("New", 0, 0, "new");
		menuEntry.add("Toggle all", 4, 0, "link");
		menuEntry.add("Settings", 3, 0, "gear");
	}

	/**
	 * Null until activate runs; deactivate checks it before saving.
	 */
	public ChannelGanging channelGanging;
	public LinkTablePanel linkTable;

	@Override
	public final void activate() {
		navigator.setSubtitle("MS Channel links");
		navigator.setTitle("Overview");

		channelGanging = service.channelGanging;

		// The page serves as both the table listener and the row action listener, so table events
		// and row buttons both come back here.
		linkTable = new LinkTablePanel(navigator, this, this);
		linkTable.refresh(channelGanging);
		navigator.setOverlay(linkTable);
	}

	@Override
	public final void deactivate() {
		// The null checks let deactivate run before activate; a failed save is only reported
		// through EventPoster and does not stop the panel from being disposed.
		if (channelGanging != null) {
			try {
				channelGanging.saveGangs();
			} catch (IOException e) {
				EventPoster.post(0, "Could not save settings: " + e.getMessage());
			}
		}

		if (linkTable != null) {
			linkTable.dispose();
			// Cleared so that a second deactivate does not dispose the panel twice.
			linkTable = null;
		}
	}

	/**
	 * Disabling always goes through: it releases the gang's links, clears its flag and turns
	 * activeState off only once no gang is enabled. For example, with gangs A and B both enabled,
	 * disabling A finds B still enabled and returns with activeState on; disabling B then finds
	 * none and sets activeState to false. Enabling is refused with an error dialog while
	 * pendingState is true; otherwise activeState is set to true before the gang's flag is set and
	 * its links are rebuilt.
	 */
	public final void setLinkEnabled(final ChannelGang gang, final boolean state) {
		var ganging = channelGanging;

		if (!state) {
			gang.releaseLinks();

			final ChannelGangConfig linkConfig = gang.config;
			linkConfig.enabled = false;

			// the active state stays on while any link is still enabled
			for (Object linkItem : ganging.gangs) {
				if (((ChannelGang) linkItem).config.enabled) {
					return;
				}
			}

			ganging.activeState.transfer((Boolean) false, ganging, ganging.activeState);
			return;
		}

		// Quick-Gang and links can't be active at the same time
		if ((Boolean) ganging.pendingState.value) {
			var dialog = MessageDialog.showError(navigator, "Conflict", "Quick-Gang is enabled, links can't be used at the same time");
			dialog.removeFromParent();
			return;
		}

		ganging = channelGanging;
		ganging.activeState.transfer((Boolean) true, ganging, ganging.activeState);

		gang.config.enabled = true;

		gang.rebuildLinks();
	}

	public final void accept(final int actionId, final Item<ChannelGang> link) {
		if (actionId == 1) {
			// The component fetched with id 63 is cast to ChannelLinkEditor, and its channelIndex
			// is set before navigating so the editor opens on this gang's index.
			var linkView = (ChannelLinkEditor) navigator.app.getComponent(63);
			linkView.channelIndex = link.value.index;
			navigator.navigate(linkView);
		} else if (actionId == 2) {
			final var dialog = new MessageDialog(navigator, "Delete gang " + link.value.index + "?");
			dialog.setTitle("Delete");
			// Nothing is deleted here. Deletion runs only if the user confirms, through the
			// ActionCallback with id 9.
			dialog.setOkButton("Yes", new blob.mainmenu.ActionCallback(9, this, link));
			dialog.setCancelButton("No", null);
			dialog.removeFromParent();
		}
		else if (actionId == 4) {
			// A toggle changes only this gang, but the whole table is refreshed because the Status
			// and Startup cells depend on the new state.
			final var selected = link.value;
			setLinkEnabled(selected, !selected.config.enabled);
			linkTable.refresh(channelGanging);
		}
	}

	@Override
	public final void onCellClick(final int row, final int column, final Object message) {
		Item rowItem = (Item) message;
	}

	@Override
	public final void onItemChanged(final int rowIndex, final Object data) {
		// A changed row is handled like the Edit action, opening the editor for that row's gang.
		accept(1, (Item) data);
	}

	@Override
	public final boolean onAction(final int actionId, final Widget source) {
		if (actionId == 0) {
			navigator.navigate(navigator.app.getComponent(63));
			return true;
		}

		// Toggle all takes the inverse of the first gang's enabled flag and applies it to every
		// gang, so mixed states become uniform. For example, with the first gang enabled and the
		// second disabled, both end up disabled. With no gangs, or while Quick-Gang is on, nothing
		// changes, but the action still counts as handled.
		if (actionId == 4) {
			if (channelGanging.gangs.isEmpty() || (Boolean) channelGanging.pendingState.value) {
				return true;
			}
			final var toggleState = !channelGanging.gangs.get(0).config.enabled;
			for (Object link : channelGanging.gangs) {
				setLinkEnabled((ChannelGang) link, toggleState);
			}
			linkTable.refresh(channelGanging);
			return true;
		}

		// The settings popup has one form group with a single toggle. Its binding wraps a
		// ValueSupplier with id 0 and an ActionCallback with id 3, both tied to this page, in a
		// CachedValue.
		if (actionId == 3) {
			var groups = new FormGroupList();
			var group = new FormGroup("Behavior");
			var field = FieldSpec.createToggle("Apply after connect");
			field.binding =
					new CachedValue<>(new ValueSupplier(0, this), new ActionCallback(3, this));
			field.hint = "msLinkAutoApply.help";
			group.addField(field);
			groups.add(group);
			PopupMenu dialog = new LinkSettingsDialog(navigator, groups);
			dialog.titleLabel.setText("Settings");
			dialog.removeFromParent();
			return true;
		}

		// Returning false leaves any other menu id unhandled.
		return false;
	}

	@Override
	public final void onItemSelected(final int index, final Object item) {
		accept(1, (Item) item);
	}

	public ChannelLinksPage(AndroidMeterView host, int variant) {
		super(host, variant);
	}

	/**
	 * The table has a flexible Name column, three fixed-width columns and an actions column built
	 * from the same Toggle, Edit and Delete entries that the row adapter uses.
	 */
	public static final class LinkTablePanel extends SimpleActorGroup {
		public TextLabel emptyHint;
		public final SelectableTable<ChannelGang> table;

		public LinkTablePanel(final ActivityNavigator navigator, final ChannelLinksPage tableListener, final ChannelLinksPage actionListener) {
			super(navigator);
			this.table = new SelectableTable<>(context);

			final var linkActions = new MenuEntry[]{
					new MenuEntry("Toggle", 4, 0, "link"),
					new MenuEntry("Edit", 1, 0, "folder"),
					new MenuEntry("Delete", 2, 0, "trash")
			};

			table.listener = tableListener;
			table.itemFactory = new CallbackAdapter(6, linkActions, actionListener);

			final var columns = new ArrayList<ColumnSpec>();
			columns.add(new ColumnSpec(1.0f, "Name", true));

			final var channelsColumn = new ColumnSpec(0.3f, "Channels", true);
			// Setting minWidth and maxWidth to the same Dimens.columnWidth pins this column to
			// that width.
			channelsColumn.maxWidth = channelsColumn.minWidth = Dimens.columnWidth;
			columns.add(channelsColumn);

			final var statusColumn = new ColumnSpec(0.2f, "Status", true);
			statusColumn.maxWidth = statusColumn.minWidth = Dimens.columnWidth;
			columns.add(statusColumn);

			final var startupColumn = new ColumnSpec(0.2f, "Startup", true);
			startupColumn.maxWidth = startupColumn.minWidth = Dimens.columnWidth;
			columns.add(startupColumn);

			columns.add(ActionGroupPage.createActionsSpec(linkActions, 0.4f));
			table.setColumns(columns.toArray(new ColumnSpec[0]));
			addChild(table);
		}

		@Override
		public final void updateLayout() {
			table.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

			if (emptyHint != null) {
				// The hint's position is set from fractions of the panel size, 0.7 of the height
				// and 0.8 of the width, before AlignLayout lays it out inside the panel bounds.
				emptyHint.position.y = 0.7f * boundsHeight;
				emptyHint.position.x = 0.8f * boundsWidth;
				new AlignLayout(emptyHint).setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
			}
		}

		/**
		 * Rebuilds every row from the current gang list on each call. Each row holds five values
		 * that line up with the five columns: name, channel count, on/off for whether the gang has
		 * live links (or "Quick-Gang" for every row while pendingState is true), the enabled flag
		 * as "true" or "false", and null for the actions column.
		 */
		public final void refresh(final ChannelGanging gangController) {
			table.clearRows();

			final boolean hasActive = (Boolean) gangController.pendingState.value;
			final var source = new ItemList<ChannelGang>();
			for (Object entry : gangController.gangs) {
				final var link = (ChannelGang) entry;
				var onOffText = NetHeaderBase.onOff(!link.links.isEmpty());
				if (hasActive) {
					onOffText = "Quick-Gang";
				}
				source.addItem(link, new String[]{link.config.name, String.valueOf(link.config.channelIndices.size()), onOffText, String.valueOf(link.config.enabled), null});
			}

			table.setSource(source);
			if (gangController.gangs.size() == 0) {
				// The hint label is created on the first refresh that finds no gangs and is reused
				// after that.
				if (emptyHint == null) {
					addChild(emptyHint = new TextLabel(context, "Channel link allows you to link multiple channels together.\n" +
							"The linking will be done inside mixing station, meaning it will only work while mixing station is connected to the mixer (or in offline mode).\n" +
							"If possible use the \"mixer side\" linking inside a channel.\n" +
							"\n" +
							"Create a new link using the plus button in the top menu."));
				}
				// Skipped while the panel has no width yet, since the hint's position is computed
				// from the bounds.
				if (boundsWidth > 0.0f) {
					updateLayout();
				}
			}
		}
	}

	/**
	 * A popup whose only child is a PanelLayout built from the given form groups, stretched over
	 * whatever area layoutItems receives.
	 */
	public static final class LinkSettingsDialog extends PopupMenu {
		public final PanelLayout layout;

		public LinkSettingsDialog(final ActivityNavigator navigator, final FormGroupList groups) {
			super(navigator);
			layout = new PanelLayout(navigator, groups);
			addChild(layout);
		}

		@Override
		public final void layoutItems(final float x, final float y, final float width, final float height)
		{
			layout.setBounds(x, y, width, height);
		}
	}
}
