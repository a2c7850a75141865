package blob.network3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import blob.controls5.BaseListView;
import blob.d5.Option;
import blob.mixer25.MixerSetupModule;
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
 * Mixer > Mixer Setup on console 3 (family card 1), offline: its Network tab opens the network
 * screen (202).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreenTest {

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
    public void networkTabOpensTheNetworkScreen() throws InterruptedException {
        NetworkScreen network = open();
        // the form is bound to the session's network settings
        assertSame(network.networkState, network.panel.form.status);
        assertNotNull(network.networkState.lan.mode);
    }

    @Test
    public void theAccessPointSecurityShowsItsStoredDefault() throws InterruptedException {
        NetworkScreen network = open();
        BaseListView security = (BaseListView) network.panel.form.securitySelector.control;
        assertEquals(network.networkState.accessPoint.security.get().intValue(), ((Option) security.bands[security.selectedBand]).order);
    }

    private NetworkScreen open() throws InterruptedException {
        app = new OfflineConsole(1, 0);
        app.tapMenu(35);
        app.assertScreen(75);
        TabBar tabs = ((MixerSetupModule) app.screen()).setupPanel.layout;
        for (int i = 0; i < tabs.tabs.length; i++) {
            if (tabs.tabs[i].tabKey == 202) {
                tabs.onIntChanged(i);
            }
        }
        OfflineConsole.idle();
        app.assertScreen(202);
        return (NetworkScreen) app.screen();
    }
}
