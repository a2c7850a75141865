package blob.xlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.pref.ValueHolder;
import blob.recorder2.UsbRecorder;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Setup > XLive on an offline console with the XLive card. */
@RunWith(RobolectricTestRunner.class)
public class SessionPageTest {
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
    public void leavingThePageLeavesNoListenerOnTheRecorder() throws InterruptedException {
        app = new OfflineConsole(0, 1);
        UsbRecorder recorder = app.mixService.currentSession.dataStore.get(UsbRecorder.class);
        app.menu(51);
        assertTrue(String.valueOf(app.screen()), app.screen() instanceof SessionPage);
        // back to the mixer: the page's length, offset, span and marker-max listeners go with it
        app.stage.loader.ensureActive();
        app.idle();
        for (Object slot : new Object[] {recorder.sessionLen, recorder.sessionOffset, recorder.sessionSpan, recorder.markerMax}) {
            assertEquals(0, ((ValueHolder<?>) slot).listeners.size());
        }
    }
}
