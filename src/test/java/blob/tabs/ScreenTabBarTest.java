package blob.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import blob.meters3.ChannelMetersPage;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mixer > Meters on console 9, offline: the meters page's tabs switch its content, by the tab's
 * screen key and attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTabBarTest {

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
    public void meterTabsSwitchTheContent() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(24);
        ChannelMetersPage layers = (ChannelMetersPage) app.screen();
        TabBar tabs = layers.layout.layout;
        assertEquals("Layers", tabs.selectedTab.title);

        tabs.onIntChanged(1);
        OfflineConsole.idle();
        ChannelMetersPage inputs = (ChannelMetersPage) app.screen();
        assertEquals(1, inputs.mode);
        assertNotSame(layers.layout, inputs.layout);
        assertEquals("Inputs", inputs.layout.layout.selectedTab.title);

        for (int i = 0; i < tabs.tabs.length; i++) {
            if (tabs.tabs[i].tabKey == 51) {
                inputs.layout.layout.onIntChanged(i);
            }
        }
        OfflineConsole.idle();
        app.assertScreen(51);
    }
}
