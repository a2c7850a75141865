package blob.wing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.devson.ValueCodec;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;
import blob.popup.MessageDialog;
import blob.screens.OfflineConsole;
import blob.textlabel.TextLabel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.WingConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Wing > Connect 127.0.0.2 against the Wing stand-in: the sync reaches the mixer with
 * the name and fader the stand-in held before, the app's changes reach the stand-in's map, a change
 * on the stand-in reaches the app, and a stopped and restarted stand-in is reconnected with those
 * values.
 */
@RunWith(RobolectricTestRunner.class)
public class WingConnectTest {

    private ConsoleConnect app;
    private WingConsole console;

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
    public void connectSyncsChangesAndReconnects() throws Exception {
        // channel 1's name and fader keys, as the app's Wing session (New Mixer > Offline) has them
        OfflineConsole offline = new OfflineConsole(0, 0);
        String nameKey = offline.mixService.currentSession.channels[0].settings.getName().getKey();
        String faderKey = offline.mixService.currentSession.channels[0].main.fader.getKey();
        offline.close();
        console = WingConsole.start("wing-rack", "3.2.0");
        // a name and a fader kept on the console before the app connects show after the sync
        console.command("set " + nameKey + " Lead");
        console.command("set " + faderKey + " -6.5");
        app = new ConsoleConnect();
        app.connect(6, "127.0.0.2");
        assertTrue(app.await(20, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        assertEquals("Lead", channel.settings.getName().get());
        assertEquals(-6.5f, fader.get(), 0f);
        fader.set(0.5f, this);
        // the Wing's mute is the strip's on switch ("On (mute)")
        channel.main.on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Vox", this);
        int name = ValueCodec.hashString(nameKey);
        assertTrue(app.await(() -> Float.valueOf(0.5f).equals(console.values.get(ValueCodec.hashString(faderKey)))
                && Integer.valueOf(0).equals(console.values.get(ValueCodec.hashString(channel.main.on.getKey()))) && "Vox".equals(console.values.get(name))));

        console.command("set " + faderKey + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));

        console.command("stop");
        assertTrue(app.await(40, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console.command("start");
        assertTrue(app.await(30, app::mixerShown));
        // the reconnect's sync reads back the values set in the app and on the console
        ProcessorModule again = app.mixService.currentSession.channels[0];
        assertEquals("Vox", again.settings.getName().get());
        assertEquals(0.25f, again.main.fader.get(), 0f);
    }

    @Test
    public void tcpLockIsReported() throws Exception {
        console = WingConsole.start("wing-rack", "3.2.0");
        console.command("set $syscfg.tcplock 1");
        app = new ConsoleConnect();
        app.connect(6, "127.0.0.2");
        assertTrue(app.await(20, () -> app.popup(MessageDialog.class) != null
                && ((TextLabel) app.popup(MessageDialog.class).content2).getText().contains("Mixer has tcp lock enabled")));
    }
}
