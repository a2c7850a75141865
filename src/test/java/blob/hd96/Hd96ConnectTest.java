package blob.hd96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.Hd96Console;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > console 3's card > Connect 127.0.0.1 against the HD96 stand-in: the sync reaches the
 * mixer with the stand-in's values, the app's fader and mute reach its map, and a value set on the
 * stand-in reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class Hd96ConnectTest {

    private static final String FADER = "msg:enPPCFaderMessage/enVirtualMicInputs/0/enFaderLevel";

    private ConsoleConnect app;
    private Hd96Console console;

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
        console = new Hd96Console();
        console.command("set " + FADER + " -10.0");
        app = new ConsoleConnect();
        app.connect(3, "127.0.0.1");
        assertTrue(app.await(60, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        Slot<Boolean> on = channel.main.on;
        assertEquals(-10f, fader.get(), 0f);
        fader.set(-5f, this);
        // the strip's on switch is the inverse of the console's mute switch (1 = muted)
        on.set(Boolean.FALSE, this);
        String mute = FADER.replace("enPPCFaderMessage", "enPPCSwitchMessage").replace("enFaderLevel", "enUserMuteSwitch");
        assertTrue(app.await(() -> Float.valueOf(-5f).equals(console.value(FADER)) && Integer.valueOf(1).equals(console.value(mute))));
        console.command("set " + FADER + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));
    }
}
