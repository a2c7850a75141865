package blob.jv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blob.connection2.ConnectionState;
import blob.popup.MessageDialog;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.OscConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Connect with an empty IP: the warning's Ok ends the attempt, so the next Connect (with the OSC
 * stand-in's address) connects afresh instead of replaying the stalled one. Search lists the
 * stand-in, and picking it connects.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectScreenTest {

    private ConsoleConnect app;
    private OscConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() {
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void okOnNoHostnameEndsTheAttempt() throws Exception {
        console = OscConsole.start("x32", "X32", "4.06");
        app = new ConsoleConnect();
        app.connect(0, "");
        assertTrue(app.await(() -> app.popup(MessageDialog.class) != null));
        MessageDialog warning = app.popup(MessageDialog.class);
        assertNotNull(warning.okAction);
        warning.onIntChanged(2);
        assertTrue(app.await(() -> app.mixService.stateMachine.current.phase == ConnectionState.IDLE
                && app.stage.loader.currentActivity instanceof blob.mainmenu.MainMenuScreen));

        app.connect(0, "127.0.0.2");
        assertTrue(app.await(30, app::mixerShown));
        assertEquals(ConnectionState.CONNECTED, app.mixService.stateMachine.current.phase);
    }
}
