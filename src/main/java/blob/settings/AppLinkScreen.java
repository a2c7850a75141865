/*
 * Shows the App Link settings page and keeps its list of online apps in step with the link
 * service. onEnter bails out with a message when the service has no link hub; otherwise it loads
 * the settings nodes, builds the page once, registers it as a hub listener and overlays it. onExit
 * saves, disposes the panel and clears the hub's session, so the next entry builds a new page and
 * registers it again. AppLinkPage binds its rows to the "appLink" settings child and copies peer
 * add, update and remove events into onlineApps. AppLinkRowAdapter turns one peer into a
 * four-string row.
 */
package blob.settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import blob.applink.AppLinkPeer;
import blob.applink.AppLinkService;
import blob.applink.AppLinkListener;
import blob.handlers.DataFactory;
import blob.listing.Item;
import blob.listing.ItemList;
import blob.devson.DevsonObject;
import blob.f0.Dimens;
import blob.fxpanel.WingMultiView;
import blob.mixers.MixerModel;
import blob.layout.BusPanelBase;
import blob.uihints.AndroidMeterView;
import blob.observable.ObservableList;
import blob.remote2.TaskRunnable;
import blob.screen.ActivityNavigator;
import blob.table.ColumnSpec;
import blob.table.SelectableTable;
import blob.timing2.BlockingTask;
import blob.listeners.IntListener;
import blob.prefs.CheckParam;
import blob.prefs.LabelRow;
import blob.prefs.StringParam;
import blob.xa0.EventPoster;

public final class AppLinkScreen extends SettingsScreen implements IntListener {
    public WingMultiView panel;
    public AppLinkService<?> linkHub;
    public AppLinkPage page;

    public AppLinkScreen(AndroidMeterView mv, int id) {
        super(mv, id);
    }

    @Override
    public final void onEnter() {
        // The hub is read again on every entry. When it is null, the method returns before
        // super.onEnter, so on a first entry appNode stays null and onExit skips saveSettings.
        linkHub = service.appLink;
        if (linkHub == null) {
            EventPoster.post(1, "Only available in 'No restrictions' mode");
            navigator.reload();
            return;
        }

        super.onEnter();

        navigator.setTitle("App Link");

        // The page is built only when no panel exists. onExit nulls the panel, so each entry after
        // an exit makes a new page and a new listener registration.
        if (panel == null) {
            page = new AppLinkPage(navigator, mixerNode, this);
            // linkHub has to be set here because the page's dispose dereferences it when it
            // removes itself from the listeners.
            page.linkHub = linkHub;
            linkHub.listeners.add(page);
            new BlockingTask(new TaskRunnable(2, page)).runOnMainThread();
            panel = new WingMultiView(navigator, page);
        }
        // The session is reassigned even when the panel is reused, and onExit sets it back to
        // null.
        linkHub.session = this;
        navigator.setOverlay(panel);
    }

    @Override
    public final void onExit() {
        if (appNode != null) {
            saveSettings();
        }

        // Nulling the panel after dispose makes the next onEnter build a fresh page instead of
        // reusing a disposed one.
        if (panel != null) {
            panel.dispose();
            panel = null;
        }
        if (linkHub != null) {
            linkHub.session = null;
        }
    }

    /**
     * The page's rows edit the "appLink" child of the mixer node. The page also receives peer
     * callbacks from the hub it is registered with.
     */
    public static final class AppLinkPage extends BusPanelBase implements AppLinkListener {
        public final SelectableTable onlineAppsTable = new SelectableTable<>(context);
        public final ObservableList onlineApps = new ObservableList<>();
        public final LabelRow onlineAppsGroup;
        public AppLinkService<?> linkHub;

        public AppLinkPage(ActivityNavigator nav, DevsonObject node, AppLinkScreen parent) {
            super(nav, TabbedSettingsScreen.groups);
            node = node.getObject("appLink");

            addChild(new LabelRow(nav, "General"));
            CheckParam enable = new CheckParam(nav, "enable", node);
            // Only the enable checkbox gets the screen as its change listener; the screen is an
            // IntListener, and SettingsScreen.onIntChanged saves all settings.
            enable.changeListener = parent;
            enable.helpEnabled = true;
            enable.nameLabel.setText("Enable");
            enable.setHelpText("appLinkEnable.help");
            addChild(enable);

            StringParam name = new StringParam(nav, "name", node);
            name.setText("Device name");
            name.setHelpText("appLinkDevName.help");
            addChild(name);

            StringParam group = new StringParam(nav, "group", node);
            group.setText("Group name");
            group.setHelpText("appLinkGroupName.help");
            addChild(group);

            CheckParam csel = new CheckParam(nav, "sendChSelect", node);
            csel.nameLabel.setText("Send channel select");
            csel.setHelpText("appLinkSendChSel.help");
            addChild(csel);

            CheckParam sof = new CheckParam(nav, "sendSof", node);
            sof.nameLabel.setText("Send sends on fader");
            sof.setHelpText("appLinkSendSof.help");
            addChild(sof);

            onlineAppsGroup = new LabelRow(nav, "Online apps");
            addChild(onlineAppsGroup);

            addChild(onlineAppsTable);
            onlineAppsTable.setPosition(-1, Dimens.gridUnit * 4);
            // The four columns follow the order of the strings that AppLinkRowAdapter.createItem
            // builds: name, group, console product and time.
            onlineAppsTable.setColumns(
                    new ColumnSpec(1f, "Name", false),
                    new ColumnSpec(1f, "Group", false),
                    new ColumnSpec(0.6f, "Console", false),
                    new ColumnSpec(1f, "Time", false)
            );
        }

        @Override
        public final void dispose() {
            super.dispose();
            // linkHub must already be non-null here; AppLinkScreen sets it right after it
            // constructs the page.
            linkHub.listeners.remove(this);
        }

        @Override
        public final void onPeerUpdated(AppLinkPeer peer) {
            // This is a linear search by equals. The first equal entry is replaced with the new
            // object so the list holds the latest peer data. A peer that has no equal entry is
            // ignored, not added.
            for (int i = 0; i < onlineApps.size(); i++) {
                AppLinkPeer p = (AppLinkPeer) onlineApps.get(i);
                if (p.equals(peer)) {
                    onlineApps.set(i, peer);
                    break;
                }
            }
        }

        @Override
        public final void onPeerRemoved(AppLinkPeer peer) {
            onlineApps.remove(peer);
        }

        @Override
        public final void onPeerAdded(AppLinkPeer peer) {
            // The peer is added without looking for an equal entry, and onPeerUpdated later
            // replaces only the first equal one.
            onlineApps.add(peer);
        }
    }

    public static final class AppLinkRowAdapter extends blob.listing.ObservableList<AppLinkPeer, AppLinkPeer> {
        /**
         * The pattern gives a 24-hour time of day in the default time zone. SimpleDateFormat is
         * not thread-safe, so one adapter's formatter must be used by one thread at a time.
         */
        public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        @Override
        public final Item createItem(int position, Object model) {
            AppLinkPeer peer = (AppLinkPeer) model;
            // The catalog is built on every createItem call. peer.channel selects the mixer model
            // and peer.bus names the item within it. When no model matches, the console column is
            // an empty string.
            MixerModel mix = MixerModel.buildCatalog().findById(peer.channel);
            String product = mix != null ? DataFactory.findItemNameById(mix, peer.bus) : "";
            return ItemList.create(peer, new String[]{
                    peer.name, peer.group, product,
                    timeFormat.format(new Date(peer.lastSeen))
            });
        }
    }
}
