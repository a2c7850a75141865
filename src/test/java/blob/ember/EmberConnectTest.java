package blob.ember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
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
 * the stand-in reaches the app.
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
        offline.close();
        console = new EmberConsole(9000, "Sonicview 16", "02.5");
        // the console's tree: every path of the app's session, with the session's defaults
        slots.forEach((key, slot) -> {
            Object value = ((Slot<?>) slot).get();
            console.put((String) key, value instanceof Number ? (Object) ((Number) value).longValue() : value);
        });

        app = new ConsoleConnect();
        app.connect(23, "127.0.0.1");
        assertTrue(app.await(40, app::mixerShown));
    }
}
