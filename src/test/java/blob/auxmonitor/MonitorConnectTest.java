package blob.auxmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * New Mixer > console 27 > Personal Monitoring (one mix) > Connect 127.0.0.1 against the personal
 * monitor stand-in (TCP 8000, length-prefixed OSC): the session reaches the mixer with the
 * stand-in's sources of that mix, the app's changes reach the stand-in's map, a change on the
 * stand-in reaches the app, and the mix's fader and name kept on the stand-in show after the next
 * connect and after a reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorConnectTest {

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
    public void personalMonitoringConnectsToOneMix() throws Exception {
        console = OscConsole.start("monitor", "", "1");
        // mix 1 has two sources on the console before the app connects
        console.command("set /aux/1/sources 2");
        app = new ConsoleConnect();
        app.personal = true;
        app.connect(27, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));

        ProcessorModule[] channels = app.mixService.currentSession.channels;
        assertEquals(3, channels.length);
        ProcessorModule mix = channels[2];
        Slot<Float> fader = mix.main.fader;
        fader.set(0.5f, this);
        // the mix carries its mute as "on", sent as 1 when muted
        mix.main.on.set(Boolean.FALSE, this);
        String mute = mix.main.on.getKey();
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey()) && console.values.containsKey(mute)));
        assertEquals(0.5f, console.values.get(fader.getKey())[0]);
        assertEquals(1, console.values.get(mute)[0]);

        console.command("set " + fader.getKey() + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));

        // a fader and a name set on the console while the app is away show after the next sync,
        // with the mute the app set before
        app.stop();
        String name = mix.settings.getName().getKey();
        console.command("set " + fader.getKey() + " 0.75");
        console.command("set " + name + " Wedge");
        app = new ConsoleConnect();
        app.personal = true;
        app.connect(27, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));
        ProcessorModule again = app.mixService.currentSession.channels[2];
        assertEquals(0.75f, again.main.fader.get(), 0f);
        assertEquals("Wedge", again.settings.getName().get());
        assertFalse(again.main.on.get());

        console.command("stop");
        assertTrue(app.await(20, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console.command("start");
        assertTrue(app.await(30, app::mixerShown));
        again = app.mixService.currentSession.channels[2];
        assertEquals(0.75f, again.main.fader.get(), 0f);
        assertEquals("Wedge", again.settings.getName().get());
    }
}
