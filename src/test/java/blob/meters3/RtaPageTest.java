package blob.meters3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import blob.rta3.RtaPanel;
import blob.screens.OfflineConsole;
import blob.tabs.TabBar;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Meters > RTA on console 9, offline: the RTA page opens from its tab, its on/off button switches
 * the console's RTA and its settings button opens the RTA settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RtaPageTest {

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
    public void rtaTabOpensTheRta() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(24);
        TabBar tabs = ((ChannelMetersPage) app.screen()).layout.layout;
        tabs.onIntChanged(tabs.tabs.length - 1);
        OfflineConsole.idle();
        RtaPage rta = (RtaPage) app.screen();

        boolean on = (Boolean) app.mixService.currentSession.rta.enabledState.get();
        rta.layout.rtaView.spectrumPage.onIntChanged(0);
        assertEquals(!on, app.mixService.currentSession.rta.enabledState.get());
        rta.layout.rtaView.settingsPage.onIntChanged(0);
        OfflineConsole.idle();
        assertNotNull(app.popup(RtaPanel.RtaSettingsWindow.class));
    }
}
