/*
 * Builds a mixer app's main menu and handles what the user picks from it. buildMenu adds groups
 * and items, each item tagged with a numeric id; handleEvent switches on that id to navigate to a
 * screen component, open a panel or page, release all on the session layout, or show a dialog.
 * Both get their state through the fields set by the base class's navigator constructor: store as
 * the MixerBase session, settings as a DcaStore whose items and factory give the MixService and
 * the screen, and rootDir as the ActivityNavigator. Some items appear only when the session has
 * what they need, such as mute groups, effects, an rta, routing matrices or an automix node.
 */
package blob.filelibrary;

import blob.dca.DcaStore;
import blob.menu2.MenuItemList;
import blob.menu2.MenuModel;
import blob.menu3.MenuEntry;
import blob.mixer28.AbstractMixerScreen;
import blob.mixfx.MixCopyPanel;
import blob.mixfx.ReGainPanel;
import blob.mixfx.SurroundPanPanel;
import blob.mixsession.MixerBase;
import blob.mixsession.SettingKeys;
import blob.model.DataModelNode;
import blob.model.TypedKey;
import blob.netheader.AppConfigurator;
import blob.net.NetworkClient;
import blob.presets4.AboutPage;
import blob.presets4.MixPresetPage;
import blob.routing13.ConsoleRouting;
import blob.scopeedit.SceneBrowser;
import blob.screen.ActivityNavigator;
import blob.session.Dialogs;
import blob.mixers.ModelComparator;
import blob.notify.MixService;
import blob.tunnel.TunnelSession;
import blob.ui3.Widget;

import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public class MixerMenu extends FileLibrary {
    /**
     * The navigator's app config; handleEvent reads the remote preview setting from it and passes
     * it to the disconnect dialog.
     */
    public final MixService prefs;

    public MixerMenu(final ActivityNavigator log) {
        super(log);
        AbstractMixerScreen screen = log.app.context;
        prefs = log.app.config;
    }

    /**
     * Fills menu in a fixed order: top-level items, then the Show and Routing groups, then the
     * Mixer, Tools and App groups. The ids passed here are the ones handleEvent switches on, so a
     * new item needs a matching case there or selecting it does nothing.
     */
    public final void buildMenu(final MenuEntry menu) {
        final MixerBase data = (MixerBase) store;
        // Audio/Video is offered only when the connection handler is a TunnelSession, the same
        // test its handler makes.
        if (data.engine.handler instanceof TunnelSession) {
            menu.addItem("Audio/Video", 64, 0, null);
        }
        menu.addItem("Meters", 24, 0, "metering");
        // Mute Groups appears only when the session has at least one group.
        if (data.muteGroups.length > 0) {
            menu.addItem("Mute Groups", 3, 0, "buttons");
        }
        if (data.effects != null) {
            menu.addItem("FX", 23, 0, "fx");
        }
        final MenuEntry show = menu.addGroup(0, "Show", "folder");
        addFolderItems(show.addGroup(2, "Mixer", null));
        addSceneItems(show.addGroup(2, "Offline", null));
        final MenuEntry routing = menu.addGroup(0, "Routing", "routing");
        addRoutingItems(routing.addGroup(2, "Routing", null));
        addChannelDelay(routing.addGroup(2, "Delay", null));
        menu.addItem("App Setup", 5, 1, "gear");
        final MenuEntry mixer = menu.addGroup(2, "Mixer", null);
        mixer.addItem("Scribble Strip", 19, 1, "labels");
        addAutomix(mixer);
        // The Mixer group is sorted with ModelComparator after its items are added, so the order
        // of the calls above need not be the order shown.
        Collections.sort(mixer.children, new ModelComparator(3));
        final MenuEntry utils = menu.addGroup(2, "Tools", null);
        utils.addItem("Dashboard", 46, 2, "buttons");
        utils.addItem("Gain Assist", 61, 2, "aux_in");
        utils.addItem("RF Devices", 63, 2, "wing_ch_0102");
        utils.addItem("Macros", 65, 1, "macros");
        utils.addItem("MIDI", 29, 2, "midi");
        utils.addItem("MS Channel Links", 59, 2, "link");
        // Both analysis tools need the session's rta.
        if (data.rta != null) utils.addItem("Fbk Detection", 43, 2, null);
        if (data.rta != null) utils.addItem("Auto EQ", 57, 2, "eq");
        utils.addItem("Surround Pan", 45, 2, null);
        utils.addItem("Mix copy/reset", 49, 2, "copy");
        utils.addItem("Clear Solo", 30, 2, "clear_solo");
        utils.addItem("SuperRack", 67, 2, "sr");
        Collections.sort(utils.children, new ModelComparator(3));
        final MenuEntry app = menu.addGroup(2, "App", null);
        // Throws NullPointerException before the App items are added if primaryCache is unset.
        Objects.requireNonNull(AppConfigurator.primaryCache);
        app.addItem("About", 18, 1, null);
        app.addItem("Disconnect", 36, 1, "disconnect");
    }

    /**
     * Maps each menu id to its action, returning true for a known id and false for any other;
     * every id that buildMenu in this class adds has a case here. Cases 46, 29, 58, 59, 60, 57, 39
     * and 43 act only when the screen's shouldHideSettings() returns true; otherwise
     * Dialogs.showProOnly() is shown and the event still counts as handled. Navigation cases pass
     * a fixed component number to log.app.getComponent.
     */
    @SuppressWarnings({"MagicConstant", "OverlyLongMethod"})
    @Override
    public boolean handleEvent(int msg, Widget param) {
        // These casts assume the instance was built through the base class's navigator
        // constructor.
        final MixerBase mixer = (MixerBase) store;
        final DcaStore dca = (DcaStore) settings;
        final MixService model = (MixService) dca.items;
        final AbstractMixerScreen screen = (AbstractMixerScreen) dca.factory;
        final ActivityNavigator log = (ActivityNavigator) rootDir;
        switch (msg) {
            case 18:
                new AboutPage((ActivityNavigator) rootDir).removeFromParent();
                return true;
            case 3:
                screen.showEditor(log, param);
                return true;
            case 5:
                log.navigate(log.app.getComponent(15));
                return true;
            case 46:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                log.navigate(log.app.getComponent(38));
                return true;
            case 23:
                log.navigate(log.app.getComponent(25));
                return true;
            case 19:
                log.navigate(log.app.getComponent(24));
                return true;
            case 24:
                log.navigate(log.app.getComponent(7));
                return true;
            case 29:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                log.navigate(log.app.getComponent(42));
                return true;
            case 58:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                try {
                    MixPresetPage.MixPreset type =
                            new MixPresetPage.MixPreset(model, mixer);
                    // In mix mode (no unassigned target) the page edits the controlled mix's presets.
                    new MixPresetPage(log, mixer, screen, type, !mixer.mixerState.targets.hasUnassigned()).removeFromParent();
                } catch (IOException e) {
                    // the page is simply not shown
                }
                return true;
            case 59:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                log.navigate(log.app.getComponent(62));
                return true;
            case 60:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                try {
                    final SceneBrowser.SceneType type = new SceneBrowser.SceneType(model, mixer);
                    new SceneBrowser(log, mixer, type).removeFromParent();
                } catch (final IOException e) {
                    // the browser is simply not shown
                }
                return true;
            case 50:
                log.navigate(log.app.getComponent(71));
                return true;
            case 26:
                log.navigate(log.app.getComponent(29));
                return true;
            case 27:
                log.navigate(log.app.getComponent(19));
                return true;
            case 34:
                log.navigate(log.app.getComponent(35));
                return true;
            case 57:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                log.navigate(log.app.getComponent(47));
                return true;
            case 67:
                log.navigate(log.app.getComponent(84));
                return true;
            case 35:
                log.navigate(log.app.getComponent(75));
                return true;
            case 61:
                new ReGainPanel(log).removeFromParent();
                return true;
            case 65:
                log.navigate(log.app.getComponent(81));
                return true;
            case 39:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                log.navigate(log.app.getComponent(31));
                return true;
            case 43:
                if (!screen.shouldHideSettings()) {
                    Dialogs.showProOnly();
                    return true;
                }
                log.navigate(log.app.getComponent(39));
                return true;
            case 30:
                // Clear Solo acts at once on the session layout and opens no screen.
                mixer.layout.releaseAll();
                return true;
            case 63:
                log.navigate(log.app.getComponent(80));
                return true;
            case 28:
                log.navigate(log.app.getComponent(67));
                return true;
            case 49:
                new MixCopyPanel(mixer, log).removeFromParent();
                return true;
            case 64: {
                // Nothing happens unless the connection's handler is a TunnelSession whose properties have an
                // "aid". remoteMixUseDev decides whether the preview host gets the "dev." prefix.
                if (mixer.engine.handler instanceof TunnelSession) {
                    final String id = ((TunnelSession) mixer.engine.handler).properties.getString("aid", null);
                    if (id != null) {
                        final boolean selected = prefs.globalSettings.remoteMixUseDev;
                        Objects.requireNonNull(AppConfigurator.primaryCache);
                        final NetworkClient opener = AppConfigurator.net;
                        new ArrayList<>();
                        new HashMap<>();
                        // These calls set process-wide security and system properties, not
                        // settings limited to this one request.
                        Security.setProperty("networkaddress.cache.ttl", "5");
                        Security.setProperty("networkaddress.cache.negative.ttl", "0");
                        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
                        // Only the remoteMixUseDev setting changes the host; the encoder id goes
                        // into the path.
                        final String host = "dashboard.".concat((selected ? "dev." : "").concat("boxcast.com"));
                        opener.openUrl("https://" + host + "/preview/encoder/" + id + "?codecType=hevc");
                    }
                }
                return true;
            }
            case 66:
                // Id 66 only checks that primaryCache is set, throwing NullPointerException if
                // not; no item built in this class uses it.
                Objects.requireNonNull(AppConfigurator.primaryCache);
                return true;
            case 31:
                log.navigate(log.app.getComponent(57));
                return true;
            case 20:
                log.navigate(log.app.getComponent(64));
                return true;
            case 56:
                log.navigate(log.app.getComponent(46));
                return true;
            case 45:
                new SurroundPanPanel(mixer, log).removeFromParent();
                return true;
            case 36:
                Dialogs.confirmDisconnect(log, prefs);
                return true;
        }
        return false;
    }

    /**
     * Adds Channel Delay (id 56) only when supportsDelay allows it, so overriding supportsDelay
     * removes the item.
     */
    public void addChannelDelay(final MenuEntry routing) {
        if (supportsDelay()) {
            routing.addItem("Channel Delay", 56, 0, "delay");
        }
    }

    /**
     * False only when this object is also an instance of blob.console.MixerMenu.
     */
    public boolean supportsDelay() {
        return !(this instanceof blob.console.MixerMenu);
    }

    /**
     * Adds one item, with id 31, titled by the entry that sends.findItem(1) returns; nothing is
     * added when the session has no sends list or no such entry.
     */
    public void addFolderItems(final MenuEntry mixer) {
        final MixerBase data = (MixerBase) store;
        final MenuItemList sends = data.sends;
        if (sends != null) {
            final MenuModel target = sends.findItem(1);
            if (target != null) mixer.addItem(target.getTitle(), 31, 0, "folder");
        }
    }

    /**
     * Both offline items are always added; their handlers gate them behind shouldHideSettings.
     */
    public void addSceneItems(final MenuEntry offline) {
        offline.addItem("MS Scenes", 60, 0, "save");
        offline.addItem("Mix Presets", 58, 0, "preset");
    }

    /**
     * Asks the session for a new routing bridge on each call; Input Matrix needs at least one
     * option and Output Matrix at least one entry.
     */
    public void addRoutingItems(final MenuEntry routing) {
        final MixerBase data = (MixerBase) store;
        final ConsoleRouting matrix = data.createBridge();
        if (matrix != null) {
            if (matrix.options().length > 0) {
                routing.addItem("Input Matrix", 26, 2, "routing");
            }
            if (matrix.entries().length > 0) {
                routing.addItem("Output Matrix", 20, 2, "routing");
            }
        }
    }

    public void addAutomix(final MenuEntry mixer) {
        final MixerBase mix = (MixerBase) store;
        final TypedKey<?> key = SettingKeys.monitorKey;
        // Automix is shown only when the session document has a child container named "automix".
        final DataModelNode auto = mix.document.findChildContainer("automix");
        if (auto != null) {
            mixer.addItem("Automix", 50, 0, null);
        }
    }
}
