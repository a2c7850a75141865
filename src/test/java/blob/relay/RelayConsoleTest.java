package blob.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.QuSqConsole;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > SQ, CQ or Qu-5/6/7 > Connect against the relay stand-in: the parameter handshake,
 * the UDP port exchange, the sync and the mixer screen with the stand-in's fader; a fader and mute set in the app reach the
 * stand-in and a change on the stand-in shows in the app; a console that never answers ends in
 * the handshake timeout.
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
    public void sqConnectSyncsAndKeepsChangesBothWays() throws Exception {
        // model code 1 (SQ-5 in SqConnector's list), firmware 1.5.0
        connectSyncsAndKeepsChangesBothWays(5, new int[]{1, 5, 0}, "1803/88/32");
    }

    @Test
    public void cqConnectSyncsAndKeepsChangesBothWays() throws Exception {
        connectSyncsAndKeepsChangesBothWays(16, new int[]{1, 1, 0}, "1550/48/16");
    }

    @Test
    public void quFiveSixSevenConnectSyncsAndKeepsChangesBothWays() throws Exception {
        // the app writes this fader to 2579 and reads it from 2560
        connectSyncsAndKeepsChangesBothWays(24, new int[]{1, 1, 0}, "2560/80/24");
    }

    @Test
    public void silentConsoleEndsInTheHandshakeTimeout() throws Exception {
        try (ServerSocket silent = new ServerSocket(51326, 5, InetAddress.getByName("127.0.0.1"))) {
            app = new ConsoleConnect();
            app.connect(16, "127.0.0.1");
            assertTrue(app.await(30, () -> String.valueOf(app.mixService.stateMachine.current.getMessage())
                    .contains("Timeout occurred during handshake")));
            assertEquals(false, app.mixerShown());
        }
    }

    /** The fader address is the one the app reads for its first strip's fader. */
    private void connectSyncsAndKeepsChangesBothWays(int consoleId, int[] firmware, String fader) throws Exception {
        console = new QuSqConsole(true, 1, firmware, 51326);
        console.start();
        console.command("set " + fader + " 55");
        app = new ConsoleConnect();
        app.connect(consoleId, "127.0.0.1");
        assertTrue(app.await(15, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.getChannel(0);
        assertTrue(app.await(20, () -> channel.main.fader.get() == 55f));
        channel.main.fader.set(-10f, this);
        channel.main.on.set(Boolean.FALSE, this);
        assertTrue(app.await(20, () -> console.params.containsValue(-10) && console.params.containsValue(1)));

        console.command("set " + fader + " 77");
        assertTrue(app.await(20, () -> channel.main.fader.get() == 77f));
    }
}
