package blob.siseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.HiqnetConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Si (console 13) or Vi (console 8) > Connect 127.0.0.2 against the HiQnet stand-in,
 * which connects in on the app's announce: the sync reaches the mixer, the app's fader, mute and
 * name reach the stand-in's map, a change on the stand-in reaches the app, and a stopped and
 * restarted stand-in is reconnected.
 */
@RunWith(RobolectricTestRunner.class)
public class HiqnetConnectTest {

    private ConsoleConnect app;
    private HiqnetConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() {
        if (app != null) {
            // the app's Disconnect closes its TCP 3804 and UDP 3333 for the next case
            app.mixService.mixerConnection.disconnect();
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void siConnectsAndSyncsChanges() throws Exception {
        connectsAndSyncsChanges(13, "Si Expression 1", "16777237/61");
    }

    @Test
    public void viConnectsAndSyncsChanges() throws Exception {
        connectsAndSyncsChanges(8, "Soundcraft Vi1", "16777217/8");
    }

    /** faderKey: the first channel's fader, as the app's tables address it. */
    private void connectsAndSyncsChanges(int consoleId, String model, String faderKey) throws Exception {
        console = HiqnetConsole.start(model, "1.0");
        console.command("set " + faderKey + " -640");
        app = new ConsoleConnect();
        app.connect(consoleId, "127.0.0.2");
        assertTrue(app.await(20, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        assertEquals(faderKey, fader.getKey());
        assertEquals(-640f, fader.get(), 0f);
        fader.set(-2560f, this);
        channel.main.mute.set(Boolean.TRUE, this);
        channel.settings.getName().set("Vox", this);
        String name = channel.settings.getName().getKey();
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey())
                && console.values.containsKey(channel.main.mute.getKey()) && console.values.containsKey(name)));
        assertEquals("Vox", console.values.get(name));

        console.command("set " + fader.getKey() + " -1280");
        assertTrue(app.await(() -> fader.get() == -1280f));

        console.stop();
        assertTrue(app.await(25, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = HiqnetConsole.start(model, "1.0");
        assertTrue(app.await(30, app::mixerShown));
    }
}
