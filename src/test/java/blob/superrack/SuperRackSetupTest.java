package blob.superrack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static blob.screens.OfflineConsole.idle;

import blob.events.StageView;
import blob.notify.MixService;
import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;
import blob.strip5.SoloButton;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Offline > Tools > SuperRack: not connected, the page asks to enable the
 * integration; in its Settings, turning the integration on where no network interface serves it
 * fails, and the integration is off, as the switch (which follows the connection) shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperRackSetupTest {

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
    public void failedConnectLeavesTheIntegrationOff() throws InterruptedException {
        app = new OfflineConsole(0, 0);
        MixService mixService = app.mixService;
        StageView stage = app.stage;
        // a machine without a primary network interface: connect fails before any socket opens
        mixService.superRack.networkInterface = null;

        stage.loader.currentActivity.handleEvent(67, null);
        idle();
        assertNotNull("Integration not enabled", app.popup(MessageDialog.class));
        stage.loader.currentActivity.handleEvent(2, null);
        idle();
        SuperRackPlugin2 setup = (SuperRackPlugin2) stage.loader.currentActivity;

        SoloButton integration = findButton(setup.panel.connectionItem);
        integration.onIntChanged(0);
        idle();
        // the failed on leaves the integration off, as its switch shows
        assertFalse(mixService.superRack.config.active);
        assertFalse((Boolean) mixService.superRack.connectionFlag.value);
        assertFalse((Boolean) integration.booleanState.get());
    }

    private static SoloButton findButton(Object widget) {
        if (widget instanceof SoloButton button) {
            return button;
        }
        if (widget instanceof blob.gesture.ActorGroup<?> group) {
            for (Object child : new ArrayList<>(group.children)) {
                SoloButton found = findButton(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
