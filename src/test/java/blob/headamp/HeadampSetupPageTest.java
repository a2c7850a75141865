package blob.headamp;

import static org.junit.Assert.assertEquals;
import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertTrue;

import blob.events.StageView;
import blob.mixer25.MixerSetupModule;
import blob.mixsession.PreampControl;
import blob.notify.MixService;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The head-amp page, which factory2.NodeFactory builds for the consoles whose engine lists a
 * Headamps setup tab (console 0's family): New Mixer > Offline > Mixer > Mixer Setup > Headamps,
 * then a preamp gain turned on the page reaches the channel's preamp and is still there after
 * leaving and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadampSetupPageTest {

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
    public void aGainTurnedOnTheHeadampPageReachesThePreamp() throws InterruptedException {
        // console 0, the second card of the first family
        app = new OfflineConsole(0, 1);
        MixService mixService = app.mixService;
        StageView stage = app.stage;
        stage.loader.currentActivity.handleEvent(35, null);
        idle();
        MixerSetupModule setup = (MixerSetupModule) stage.loader.currentActivity;
        int headamps = 0;
        while (setup.setupPanel.layout.tabs[headamps].tabKey != 126) {
            headamps++;
        }
        setup.setupPanel.layout.onIntChanged(headamps);
        idle();
        HeadampSetupPage page = (HeadampSetupPage) stage.loader.currentActivity;

        page.panel.gainFaders[1].valueModel.set(12.0f, page.panel.gainFaders[1]);
        PreampControl preamp = (PreampControl) mixService.currentSession.headampChannels.get(1);
        assertEquals(12.0f, preamp.gain.get(), 0.01f);

        stage.loader.navigate(stage.loader.app.getComponent(6));
        idle();
        stage.loader.navigate(stage.loader.app.getComponent(126));
        idle();
        page = (HeadampSetupPage) stage.loader.currentActivity;
        assertEquals(12.0f, page.panel.gainFaders[1].valueModel.get(), 0.01f);
        assertTrue(page.panel.gainFaders[1].visible);
    }
}
