package blob.relay;

import static org.junit.Assert.assertTrue;

import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.QuSqConsole;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > SQ > Connect against the relay stand-in: the parameter handshake, the UDP port
 * exchange, the sync and the mixer screen; a fader and mute set in the app reach the stand-in and
 * a change on the stand-in shows in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayConsoleTest {

    private ConsoleConnect app;
    private QuSqConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void connectSyncsAndKeepsChangesBothWays() throws Exception {
        // model code 1 (SQ-5 in SqConnector's list), firmware 1.5.0
        console = new QuSqConsole(true, 1, new int[]{1, 5, 0}, 51326);
        console.start();
        app = new ConsoleConnect();
        app.connect(5, "127.0.0.1");
        assertTrue(app.await(15, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.getChannel(0);
        channel.main.fader.set(-10f, this);
        channel.main.on.set(Boolean.FALSE, this);
        assertTrue(app.await(3, () -> console.params.containsValue(-10) && console.params.containsValue(1)));

        String fader = console.params.entrySet().stream().filter(entry -> entry.getValue() == -10)
                .map(Map.Entry::getKey).findFirst().get();
        console.command("set " + fader + " 77");
        assertTrue(app.await(3, () -> channel.main.fader.get() == 77f));
    }
}
