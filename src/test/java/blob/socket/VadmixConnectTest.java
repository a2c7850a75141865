package blob.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.VadmixConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > console 22 > Connect 127.0.0.1:PORT against the socket.io stand-in: the connect
 * waits for the INIT reply and reaches the mixer with the stand-in's values, the app's changes
 * reach the stand-in's map, a change on the stand-in reaches the app, and a stopped stand-in
 * brings the reconnect, which ends when it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class VadmixConnectTest {

    private ConsoleConnect app;
    private VadmixConsole console;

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
    public void connectWaitsForInitAndSyncsChanges() throws Exception {
        console = VadmixConsole.start(0, "2.0");
        app = new ConsoleConnect();
        app.connect(22, "127.0.0.1:" + console.server.getLocalPort());
        assertTrue(app.await(app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(0.5f, this);
        // this console's strip carries its mute as "on", the inverse of the value it sends
        channel.main.on.set(Boolean.FALSE, this);
        String mute = channel.main.on.getKey();
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey()) && console.values.containsKey(mute)));
        assertEquals("1", console.values.get(mute));

        console.command("set " + fader.getKey() + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));

        int port = console.server.getLocalPort();
        console.stop();
        assertTrue(app.await(() -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        // refused while it is away, the app keeps trying until it is back on the same port
        app.await(3, () -> false);
        console = VadmixConsole.start(port, "2.0");
        assertTrue(app.await(30, app::mixerShown));
    }
}
