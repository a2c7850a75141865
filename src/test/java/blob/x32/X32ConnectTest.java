package blob.x32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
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
 * New Mixer > X32 > Connect 127.0.0.2 against the OSC stand-in: the sync reaches the mixer, the
 * app's changes reach the stand-in's map, a change on the stand-in reaches the app, and a stopped
 * and restarted stand-in is reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class X32ConnectTest {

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
    public void connectSyncsChangesAndReconnects() throws Exception {
        console = OscConsole.start("x32", "X32", "4.06");
        app = new ConsoleConnect();
        app.connect(0, "127.0.0.2");
        assertTrue(app.await(app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(0.5f, this);
        channel.main.mute.set(Boolean.TRUE, this);
        channel.settings.getName().set("Vox", this);
        String name = channel.settings.getName().getKey();
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey())
                && console.values.containsKey(channel.main.mute.getKey()) && console.values.containsKey(name)));
        assertEquals("Vox", console.values.get(name)[0]);

        console.command("set " + fader.getKey() + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));

        console.command("stop");
        assertTrue(app.await(25, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console.command("start");
        assertTrue(app.await(30, app::mixerShown));
    }
}
