package blob.settings;

import static org.junit.Assert.assertEquals;

import blob.screens.OfflineConsole;
import blob.strip5.SoloButton;
import blob.tabs.TabBar;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;
import java.util.List;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App Setup > Metering on console 9 (a model whose settings no licence gates), offline: the settings tab opens screen 50, and its on/off
 * buttons change the app's metering settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MeteringSettingsScreenTest {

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
    public void meteringTabOpensItsSettings() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(5);
        GeneralSettingsScreen general = (GeneralSettingsScreen) app.screen();
        TabBar tabs = (TabBar) ((TabbedSettingsScreen.TabbedSettingsPage) general.panel.payload).inputBus;
        tabs.onIntChanged(2);
        OfflineConsole.idle();
        app.assertScreen(50);
        MeteringSettingsScreen metering = (MeteringSettingsScreen) app.screen();

        List<SoloButton.OnOffSoloButton> buttons = OfflineConsole.find(metering.panel, SoloButton.OnOffSoloButton.class, new ArrayList<>());
        assertEquals(4, buttons.size());
        boolean shown = metering.appNode.getBoolean("showMeterbridge", false);
        buttons.get(0).onIntChanged(0);
        assertEquals(!shown, metering.appNode.getBoolean("showMeterbridge", shown));
        assertEquals(shown ? "Off" : "On", buttons.get(0).textLabel.getText());
    }
}
