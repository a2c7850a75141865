package blob.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.DuoaxConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > console 30 > Connect 127.0.0.1:PORT against the WebSocket stand-in: the handshake
 * waits for both version replies and reaches the mixer with the stand-in's values, the app's
 * changes reach the stand-in's map, a change on the stand-in reaches the app, and a stopped
 * stand-in brings the reconnect, which ends when it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class DuoaxConnectTest {

    private ConsoleConnect app;
    private DuoaxConsole console;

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
    public void connectWaitsForBothVersionsAndSyncsChanges() throws Exception {
        console = DuoaxConsole.start(0, "26.9.3");
        // channel 1's fader (id 76) as the console holds it before the app connects
        console.command("set 76 -30");
        app = new ConsoleConnect();
        app.connect(30, "127.0.0.1:" + console.server.getLocalPort());
        assertTrue(app.await(30, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        assertTrue(app.await(() -> fader.get() == -30f));
        fader.set(-10f, this);
        // the strip carries its mute as "on", sent as 0 when muted
        channel.main.on.set(Boolean.FALSE, this);
        String mute = channel.main.on.getKey();
        assertTrue(app.await(() -> "-10".equals(console.values.get(fader.getKey())) && console.values.containsKey(mute)));
        assertEquals("0", console.values.get(mute));

        console.command("set " + fader.getKey() + " -20");
        assertTrue(app.await(() -> fader.get() == -20f));

        int port = console.server.getLocalPort();
        console.stop();
        assertTrue(app.await(25, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        // refused while it is away, the app keeps trying until it is back on the same port
        app.await(3, () -> false);
        console = DuoaxConsole.start(port, "26.9.3");
        assertTrue(app.await(30, app::mixerShown));
    }
}
