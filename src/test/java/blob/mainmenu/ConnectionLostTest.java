package blob.mainmenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import blob.jv.ConsoleConnect;
import blob.jv.ReconnectScreen;
import blob.popup.MessageDialog;
import blob.session6.ReconnectDialog;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.DlConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A console that drops mid-session (the DL stand-in, New Mixer > Connect 127.0.0.1): the
 * Connection lost dialog is built and the reconnect screen shows; the console back brings the mixer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionLostTest {

    private ConsoleConnect app;
    private DlConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() throws Exception {
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void aLostConsoleShowsTheDialogAndReconnects() throws Exception {
        console = new DlConsole(50001, 0);
        app = new ConsoleConnect();
        app.connect(9, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));

        console.stop();
        // a busy main thread: the transitions reach it only after the reconnect has ended the session
        for (int i = 0; i < 200 && app.mixService.session != null; i++) {
            Thread.sleep(50);
        }
        // the dialog is built and then closed by the reconnect dialog: each main looper task is
        // looked at on its own
        boolean lost = false;
        for (int i = 0; i < 500 && !(lost && app.stage.loader.currentActivity instanceof ReconnectScreen
                && app.popup(ReconnectDialog.class) != null); i++) {
            Thread.sleep(50);
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                MessageDialog dialog = app.popup(MessageDialog.class);
                lost |= dialog != null && dialog.titleLabel.text.equals("Error: Connection lost");
            }
        }
        assertTrue(lost);
        assertTrue(app.stage.loader.currentActivity instanceof ReconnectScreen);
        console = new DlConsole(50001, 0);
        assertTrue(app.await(30, app::mixerShown));
    }

    /** A second and a third drop in the same session bring the reconnect screen and the mixer again. */
    @Test
    public void eachDropInOneSessionBringsTheReconnectScreen() throws Exception {
        console = new DlConsole(50001, 0);
        app = new ConsoleConnect();
        app.connect(9, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));
        for (int drop = 1; drop <= 3; drop++) {
            console.stop();
            assertTrue("drop " + drop, app.await(30, () -> app.stage.loader.currentActivity instanceof ReconnectScreen));
            console = new DlConsole(50001, 0);
            assertTrue("drop " + drop, app.await(30, app::mixerShown));
        }
    }
}
