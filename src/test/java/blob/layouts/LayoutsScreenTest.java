package blob.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import blob.devson.DevsonObject;
import blob.layout2.ChannelStripPresetPage;
import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;
import blob.tabs.TabBar;
import blob.textlabel.TextLabel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App Setup > Layouts on console 6, offline and without a licence: the Pro lock shows once and
 * leaves the user on a screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsScreenTest {

    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void layoutsTabShowsTheProLockOnce() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        app.tapMenu(5);
        GeneralSettingsScreen general = (GeneralSettingsScreen) app.screen();
        ((TabBar) general.panel.control).onIntChanged(2);
        OfflineConsole.idle();

        // back on the screen that the user left App Setup for, with the lock's one message
        app.assertScreen(6);
        ArrayList<MessageDialog> dialogs = new ArrayList<>();
        for (Object popup : app.stage.mapView.stateHolder.listeners) {
            if (popup instanceof MessageDialog) {
                dialogs.add((MessageDialog) popup);
            }
        }
        assertEquals(1, dialogs.size());
        assertEquals("Needs a Pro license", ((TextLabel) dialogs.get(0).content2).getText());
    }

    @Test
    public void aNewStripPresetKeepsItsOwnItemSettings() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        ChannelStripPresetPage page = new ChannelStripPresetPage(app.stage.loader);
        DevsonObject strip = new DevsonObject();
        page.refreshPresets(strip);
        page.onItemValue(0, null);
        OfflineConsole.idle();

        app.mixService.customLayouts.presets.get(strip.getString("chStripSetting", null))
                .settings.items.get(0).extra.putString("edited", "yes");
        assertNull(app.mixService.defaultItems.config.items.get(0).extra.getString("edited", null));
    }
}
