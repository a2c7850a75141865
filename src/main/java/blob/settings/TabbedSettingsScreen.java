/*
 * Base for the tabbed settings screens: each subclass supplies a title and a FormGroupList, and
 * this class puts them into a shared tabbed page. onEnter loads the nodes, builds the settings and
 * creates the panel if none exists; onExit saves and disposes it.
 */
package blob.settings;

import blob.uihints.AndroidMeterView;
import blob.fxpanel.WingMultiView;
import blob.layout.BusPanelBase;
import blob.screen.ActivityNavigator;
import blob.tabs.TabSpec;
import blob.form.FormGroupList;

public abstract class TabbedSettingsScreen extends SettingsScreen {
    /**
     * These four tabs are shared, and AppLinkScreen's page uses this same array.
     */
    public static final TabSpec[] groups = {
            new TabSpec(0xf, "General"),
            new TabSpec(0x10, "Mixer"),
            new TabSpec(0x32, "Metering"), new TabSpec(0x38, "App-Link")
    };
    public WingMultiView panel;

    public TabbedSettingsScreen(AndroidMeterView mv, int id) {
        super(mv, id);
    }

    public abstract String getTitle();

    public abstract FormGroupList createSettings();

    @Override
    public void onEnter() {
        navigator.setTitle(getTitle());

        super.onEnter();
        // createSettings runs on every entry, but its result is used only when a new panel is
        // built; onExit nulls the panel, so normally a new one is built.
        FormGroupList settings = createSettings();
        if (panel == null) {
            TabbedSettingsPage page = new TabbedSettingsPage(navigator, groups, settings);
            panel = new WingMultiView(navigator, page);
        }
        navigator.setOverlay(panel);
    }

    @Override
    public void onExit() {
        // A null appNode means onEnter never loaded the settings, so there is nothing to save.
        if (appNode != null) {
            saveSettings();
        }

        if (panel != null) {
            panel.dispose();
            panel = null;
        }
    }

    public static final class TabbedSettingsPage extends BusPanelBase {
        public TabbedSettingsPage(ActivityNavigator nav, TabSpec[] tabs, FormGroupList page) {
            super(nav, tabs, page);
        }
    }
}
