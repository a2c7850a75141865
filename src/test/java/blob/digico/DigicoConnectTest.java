package blob.digico;

import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.OscConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > DiGiCo SD > Connect 127.0.0.1 against the OSC stand-in: the handshake and sync reach
 * the mixer, the app's fader reaches the stand-in's map and a change on the stand-in reaches the
 * app. (The strip's on switch has no address, it stands in no file; the writer sends numbers only.)
 */
@RunWith(RobolectricTestRunner.class)
public class DigicoConnectTest {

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
    public void connectSyncsAndChangesReachBothSides() throws Exception {
        console = OscConsole.start("digico", "SD9", "");
        console.command("set /Console/Input_Channels 8");
        console.command("set /Console/Aux_Outputs 4");
        app = new ConsoleConnect();
        app.connect(21, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(0.5f, this);
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey())));

        console.command("set " + fader.getKey() + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));
    }
}
