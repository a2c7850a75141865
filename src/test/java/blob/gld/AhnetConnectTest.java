package blob.gld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.AhnetConsole;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > GLD, Avantis, dLive or iLive (whose handshake and code range differ) > Connect
 * 127.0.0.1 against the AHNet stand-in: the handshake, identification and sync reach the mixer
 * screen, the app's fader, mute and name land in the stand-in's map, and a fader and name set on
 * the stand-in reach the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AhnetConnectTest {

    private ConsoleConnect app;
    private AhnetConsole console;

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

    /** The stand-in's map key of a slot: the address it gave the slot's object, then the type. */
    private String address(Slot<?> slot) {
        String[] parts = slot.getKey().split("/");
        return console.addresses.get(parts[0]) + "/" + parts[1];
    }

    @Test
    public void gldConnectsSyncsAndChangesReachBothSides() throws Exception {
        // the mix configuration (object 1, type 4099): GoldConfig's own bus counts
        connectSyncAndChange("GLD V1.61 build 1", 4, "set 1/4099 02020404040102010301");
    }

    @Test
    public void avantisConnectsSyncsAndChangesReachBothSides() throws Exception {
        connectSyncAndChange("Avantis V1.30 build 1", 10, null);
    }

    @Test
    public void dliveConnectsSyncsAndChangesReachBothSides() throws Exception {
        connectSyncAndChange("TLD V1.93 build 1", 11, null);
    }

    @Test
    public void iliveConnectsSyncsAndChangesReachBothSides() throws Exception {
        connectSyncAndChange("iDR10 V1.94", 17, null);
    }

    private void connectSyncAndChange(String version, int consoleId, String config) throws Exception {
        console = new AhnetConsole(version, 51321);
        console.start();
        if (config != null) {
            console.command(config);
        }
        app = new ConsoleConnect();
        app.connect(consoleId, "127.0.0.1");
        assertTrue(app.await(90, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(20000f, this);
        channel.main.on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Vox", this);
        String name = address(channel.settings.getName());
        assertTrue(app.await(() -> console.values.containsKey(address(fader)) && console.values.containsKey(name)
                && console.values.containsKey(address(channel.main.on))));
        assertArrayEquals(new byte[]{0x4e, 0x20}, console.values.get(address(fader)));
        assertArrayEquals("Vox\0".getBytes(StandardCharsets.UTF_8), console.values.get(name));

        console.command("set " + address(fader) + " 1000");
        console.command("set " + name + " 4b65797300");
        assertTrue(app.await(() -> fader.get() == 4096f && "Keys".equals(channel.settings.getName().get())));
    }
}
