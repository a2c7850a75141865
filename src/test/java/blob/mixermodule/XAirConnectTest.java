package blob.mixermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.jv.ConsoleConnect;
import blob.jv.PasswordPage;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.OscConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > XAir (console 2) > Connect 127.0.0.2 against the OSC stand-in's xair family: the
 * sync reaches the mixer, the app's changes reach the stand-in's map and a change on the stand-in
 * reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class XAirConnectTest {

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
    public void connectSyncsAndChanges() throws Exception {
        console = OscConsole.start("xair", "XR18", "1.12");
        app = new ConsoleConnect();
        app.connect(2, "127.0.0.2");
        assertTrue(app.await(30, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(0.5f, this);
        // the strip's mute is its on switch
        channel.main.on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Vox", this);
        String name = channel.settings.getName().getKey();
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey())
                && console.values.containsKey(channel.main.on.getKey()) && console.values.containsKey(name)));
        assertEquals("Vox", console.values.get(name)[0]);

        console.command("set " + fader.getKey() + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));
    }

    /** A password kept in the console's last snapshot slot, master locked: the app asks for it. */
    @Test
    public void aLockedConsoleAsksForItsPassword() throws Exception {
        console = OscConsole.start("xair", "XR18", "1.12");
        console.command("set /-snap/64/name 1234");
        console.command("set /-snap/64/scope -+++");
        app = new ConsoleConnect();
        app.connect(2, "127.0.0.2");
        assertTrue(app.await(30, () -> app.stage.loader.currentActivity instanceof PasswordPage));

        PasswordPage.PasswordDialog dialog = ((PasswordPage) app.stage.loader.currentActivity).passwordDialog;
        dialog.passwordText.transfer("123", null, null);
        dialog.onIntChanged(0);
        assertTrue(app.stage.loader.currentActivity instanceof PasswordPage);
        dialog.passwordText.transfer("1234", null, null);
        dialog.onIntChanged(0);
        assertTrue(app.await(30, app::mixerShown));
    }
}
