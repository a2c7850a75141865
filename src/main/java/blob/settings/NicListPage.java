/*
 * Lists the host's network adapters in a four-column table and lets the user choose which one the
 * primaryNic setting names. onShow loads the adapters into nics, then refreshNicList builds a new
 * content group and sets it as the overlay. The usage column marks the adapter matching primaryNic
 * as the override, other usable adapters as "Fallback" or "Yes", and the rest as blank. Selecting
 * the adapter already named clears the setting and redraws the table. Selecting any other adapter
 * opens a confirmation dialog whose OK button carries an EventCallback with id 4 and the adapter
 * name. onHide writes the settings file and posts an event if saving fails.
 */
package blob.settings;

import blob.config.Config2;
import blob.popup.MessageDialog;
import blob.f0.Dimens;
import blob.scenes.EventCallback;
import blob.gesture.SimpleActorGroup;
import blob.strings2.Strings;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.layout4.BorderLayout;
import blob.license.UsbNetUtils;
import blob.network6.NetworkAdapter;
import blob.xa0.EventPoster;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.table.TableListener;
import blob.textlabel.TextLabel;
import blob.uihints.AndroidMeterView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public final class NicListPage extends Config2 implements TableListener {

	/**
	 * Content group that puts the help text above the adapter table.
	 */
	public static final class NicListContent extends SimpleActorGroup {
		public final SelectableTable<NetworkAdapter> nicTable = new SelectableTable<>(context);
		public final TextLabel helpLabel = new TextLabel(context, Strings.get("nic.help"), 1, 1);

		public NicListContent(ActivityNavigator navigator) {
			super(navigator);
			// Interface and IP get flexible 0.2 shares, while subnet and primary have equal min
			// and max so their widths stay fixed at 150 and 90 column units.
			ColumnSpec interfaceColumn = new ColumnSpec(.2f, "Interface", false);
			ColumnSpec ipColumn = new ColumnSpec(.2f, "IP", false);
			ColumnSpec subnetColumn = new ColumnSpec(.2f, "Subnet", false);
			float columnUnit = Dimens.columnUnit;
			subnetColumn.maxWidth = subnetColumn.minWidth = 150.f * columnUnit;
			ColumnSpec primaryColumn = new ColumnSpec(.05f, "Primary", false);
			primaryColumn.maxWidth = primaryColumn.minWidth = columnUnit * 90.f;
			nicTable.setColumns(interfaceColumn, ipColumn, subnetColumn, primaryColumn);
			addChild(nicTable);
			addChild(helpLabel);
		}

		@Override
		public final void updateLayout() {
			BorderLayout layout = new BorderLayout(Dimens.width);
			helpLabel.position.y = Dimens.lineHeight;
			layout.topChild = helpLabel;
			layout.centerChild = nicTable;
			layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
		}
	}

    /**
     * Raw list filled by onShow and read by refreshNicList as a list of NetworkAdapter.
     */
    public ArrayList nics;

	public NicListPage(AndroidMeterView view, int requestId) {
		super(view, requestId);
	}

	@Override
	public final void onShow() {
		navigator.setSubtitle("Network");
		navigator.setTitle("Interfaces");
		try {
			nics = UsbNetUtils.listAdapters(true, false);
		} catch (SocketException e) {
			// Returns after showing the error, so no table is built and the previous overlay
			// stays.
			MessageDialog.showError(navigator, "Error", "Could not get nics: " + e.getMessage()).removeFromParent();
			return;
		}
        refreshNicList();
    }

	public final void refreshNicList() {
        // A new content group is built on every refresh and replaces the overlay.
        NicListContent content = new NicListContent(navigator);
        content.nicTable.listener = this;
        ItemList<NetworkAdapter> itemList = new ItemList();
        String primaryNic = service.globalSettings.primaryNic;
        // The adapter whose name equals primaryNic; it stays null when the setting is null or no
        // adapter has that name, and the loop stops at the first match.
        NetworkAdapter forcedOverrideNic = null;
        for (NetworkAdapter probe :(List<NetworkAdapter>)nics) {
            if (probe.name.equals(primaryNic)) {
                forcedOverrideNic = probe;
                break;
            }
        }
        // Largest number of IP lines in any row; it sets the row height for the whole table.
        int numColumnLines = 1;
        for (NetworkAdapter adapter : (List<NetworkAdapter>)nics) {
            String usage = null;
            // if this is the forced override NIC
            if (adapter == forcedOverrideNic) usage = "Yes (override)";
            else if (adapter.isUsable()) {
                // if a forced override NIC is set, this one is the fallback
                if (forcedOverrideNic != null) usage = "Fallback";
                // there is no forced override NIC, this is primary
                else usage = "Yes";
            } else usage = "";

            // The first line comes from adapter.address, and each entry of addresses adds one more
            // line below it.
            String ipText = UsbNetUtils.formatAddress(adapter.address);
            for (InetAddress address : adapter.addresses) {
                ipText = ipText + "\n" + UsbNetUtils.addressToString(address);
            }
            // Counts the extra addresses plus the first line, so two extra addresses give three
            // lines.
            numColumnLines = Math.max(adapter.addresses.length + 1, numColumnLines);
            itemList.addItem(adapter, adapter.name + "\n(" + adapter.displayName + ")", ipText, UsbNetUtils.formatAddress(adapter.netmask), usage);
        }
        // Rows are at least two lines tall because the interface cell always has two lines: the
        // name and, in brackets, the display name.
        content.nicTable.rowHeight = Dimens.rowHeight * Math.max(2, numColumnLines);
        content.nicTable.setSource(itemList);
        this.navigator.setOverlay(content);
    }

	@Override
	public final void onHide() {
		try {
			// Writes the settings on hide so a changed or cleared primaryNic is kept.
			service.globalSettings.saveSettingsFile();
		} catch (IOException e) {
			EventPoster.post(0, "Could not save settings: " + e.getMessage());
		}
	}

	@Override
	public final boolean isRetained() {
		return false;
	}

	@Override
	public final void onItemChanged(int idx, Object o) {
		Item<NetworkAdapter> i = (Item<NetworkAdapter>) o;
		// ignored
	}

	@Override
	public final void onItemSelected(int idx, Object o) {
		NetworkAdapter target = ((Item<NetworkAdapter>) o).value;
        String newAdapterName = target.name;
        String primaryName = service.globalSettings.primaryNic;
        // Picking the adapter already named toggles the override off, and the table is rebuilt
        // without a dialog.
        if (newAdapterName.equals(primaryName)) {
            this.service.globalSettings.primaryNic = null;
            refreshNicList();
            return;
        }
        MessageDialog dialog = new MessageDialog(navigator);
        dialog.setTitle("Change default network");
        dialog.setMessage("This will change the default network.\nContinue?");
        // Only the OK button carries a callback; No closes the dialog with no callback.
        dialog.setOkButton("Yes", new EventCallback(4, this, newAdapterName));
        dialog.setCancelButton("No", null);
        dialog.removeFromParent();
    }

	@Override
	public final void onCellClick(int row, int column, Object o) {
		Item<NetworkAdapter> item = (Item<NetworkAdapter>) o;
	}
}
