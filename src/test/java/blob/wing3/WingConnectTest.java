package blob.wing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.devson.ValueCodec;
import blob.jv.ConsoleConnect;
import blob.module.ProcessorModule;
import blob.popup.MessageDialog;
import blob.textlabel.TextLabel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.WingConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Wing > Connect 127.0.0.2 against the Wing stand-in: the sync reaches the mixer, the
 * app's changes reach the stand-in's map and a change on the stand-in reaches the app.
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
    public void connectSyncsAndChanges() throws Exception {
        console = WingConsole.start("wing-rack", "3.2.0");
        app = new ConsoleConnect();
        app.connect(6, "127.0.0.2");
        assertTrue(app.await(20, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(0.5f, this);
        // the Wing's mute is the strip's on switch ("On (mute)")
        channel.main.on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Vox", this);
        int name = ValueCodec.hashString(channel.settings.getName().getKey());
        assertTrue(app.await(() -> console.values.containsKey(ValueCodec.hashString(fader.getKey()))
                && Integer.valueOf(0).equals(console.values.get(ValueCodec.hashString(channel.main.on.getKey()))) && console.values.containsKey(name)));
        assertEquals("Vox", console.values.get(name));

        console.command("set " + fader.getKey() + " 0.25");
        assertTrue(app.await(() -> fader.get() == 0.25f));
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
