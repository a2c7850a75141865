package blob.meters3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tools > Fbk Detection on console 9, offline: the feedback page builds its detector and its
 * sensitivity setting reaches the session settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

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
    public void feedbackDetectionOpens() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(43);
        app.assertScreen(39);
        FeedbackPage page = (FeedbackPage) app.screen();
        float before = page.sensitivity.value;
        page.detector.levelMeter.onFloat(0.2f);
        assertNotEquals(before, page.sensitivity.value, 0f);
        // the back key leaves the page, which keeps the setting in the session settings
        app.stage.loader.ensureActive();
        OfflineConsole.idle();
        assertEquals(page.sensitivity.value, app.mixService.mixerSettings.fbtDetectionSensitivity, 0f);
    }
}
