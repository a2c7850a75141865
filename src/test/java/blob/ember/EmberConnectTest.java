package blob.ember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.EmberConsole;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Sonicview (console 23) > Connect 127.0.0.1 against the Ember+ stand-in, whose tree
 * holds the paths of the app's own Sonicview session (read from New Mixer > Offline): the sync
 * reaches the mixer with the stand-in's values, the app's changes reach its map and a change on
 * the stand-in reaches the app, and a stopped stand-in brings the reconnect, which ends when it is
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class EmberConnectTest {

    private ConsoleConnect app;
    private EmberConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() throws Exception {
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void connectSyncsAndChanges() throws Exception {
        OfflineConsole offline = new OfflineConsole(7, 0);
        Map<?, ?> slots = new java.util.HashMap<>(offline.mixService.currentSession.registry.getRegistry());
        String faderKey = offline.mixService.currentSession.channels[0].main.fader.getKey();
        String onKey = offline.mixService.currentSession.channels[0].main.on.getKey();
        offline.close();
        console = sonicview(slots);
        console.put(faderKey, -10L);

        app = new ConsoleConnect();
        app.connect(23, "127.0.0.1");
        assertTrue(app.await(90, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        Slot<Boolean> on = channel.main.on;
        assertEquals(-10f, fader.get(), 0f);
        boolean wasOn = on.get();
        fader.set(-20f, this);
        on.set(!wasOn, this);
        // the strip's on switch is the console's mute (true = muted); the app sends levels as integers
        assertTrue(app.await(() -> Long.valueOf(-20).equals(console.values.get(faderKey))
                && Boolean.valueOf(wasOn).equals(console.values.get(onKey))));
        console.command("set " + faderKey + " -5");
        console.command("set " + onKey + " " + !wasOn);
        assertTrue(app.await(() -> fader.get() == -5f && on.get() == wasOn));

        console.stop();
        assertTrue(app.await(25, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = sonicview(slots);
        assertTrue(app.await(90, app::mixerShown));
    }

    /** The stand-in, its tree every path of the app's session with the session's defaults. */
    private static EmberConsole sonicview(Map<?, ?> slots) throws java.io.IOException {
        EmberConsole console = new EmberConsole(9000, "Sonicview 16", "02.5");
        slots.forEach((key, slot) -> {
            Object value = ((Slot<?>) slot).get();
            console.put((String) key, value instanceof Number ? (Object) ((Number) value).longValue() : value);
        });
        return console.listen();
    }
}
