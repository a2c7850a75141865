package blob.meters3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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
 * sensitivity setting reaches the session settings; the target's pan knob keeps its channel in
 * its title when unpinned and pinned again.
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

    /** The target's pan knob, opened, unpinned and pinned again, keeps the channel in its title. */
    @Test
    public void aPinnedPanKnobKeepsItsChannel() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.tapMenu(43);
        blob.slider.view.ModeSlider pan = ((FeedbackPage) app.screen()).detector.resultGraph.modeSlider;
        pan.handleAction(1);
        OfflineConsole.idle();
        String title = app.popup(blob.knob.FullKnob.class).titleLabel.text;
        app.popup(blob.knob.FullKnob.class).onAction(41, null);
        OfflineConsole.idle();
        assertEquals(title, app.popup(blob.knob.CompactKnob.class).titleLabel.text);
        app.popup(blob.knob.CompactKnob.class).onAction(41, null);
        OfflineConsole.idle();
        assertTrue(title, title.startsWith(pan.source.toString()));
        assertEquals(title, app.popup(blob.knob.FullKnob.class).titleLabel.text);
    }
}
