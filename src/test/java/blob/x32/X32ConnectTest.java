package blob.x32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.callbacks.SceneSafesScreen;
import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.listing.Item;
import blob.mixer25.MixerModule;
import blob.module.ProcessorModule;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.OscConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > X32 > Connect 127.0.0.2 against the OSC stand-in: the sync reaches the mixer with
 * the name and fader the stand-in held before, the app's changes (its mute button) reach the
 * stand-in's map, a change on the stand-in reaches the app, and a stopped and restarted stand-in is
 * reconnected with those values.
 */
@RunWith(RobolectricTestRunner.class)
public class X32ConnectTest {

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
    public void connectSyncsChangesAndReconnects() throws Exception {
        // channel 1's name and fader keys, as the app's X32 session (New Mixer > Offline) has them
        OfflineConsole offline = new OfflineConsole(0, 1);
        String name = offline.mixService.currentSession.channels[0].settings.getName().getKey();
        String faderKey = offline.mixService.currentSession.channels[0].main.fader.getKey();
        offline.close();
        console = OscConsole.start("x32", "X32", "4.06");
        // a name and a fader kept on the console before the app connects show after the sync
        console.command("set " + name + " Lead");
        console.command("set " + faderKey + " 0.25");
        app = new ConsoleConnect();
        app.connect(0, "127.0.0.2");
        assertTrue(app.await(20, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        assertEquals("Lead", channel.settings.getName().get());
        assertEquals(0.25f, fader.get(), 0f);
        fader.set(0.5f, this);
        // the strip's mute button is its on switch (mix/on, 0 when muted); main.mute is mix/mono
        channel.main.on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Vox", this);
        assertTrue(app.await(() -> console.values.containsKey(channel.main.on.getKey())
                && "Vox".equals(console.values.get(name)[0]) && Float.valueOf(0.5f).equals(console.values.get(faderKey)[0])));
        assertEquals(0, console.values.get(channel.main.on.getKey())[0]);

        console.command("set " + faderKey + " 0.75");
        assertTrue(app.await(() -> fader.get() == 0.75f));

        console.command("stop");
        assertTrue(app.await(40, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console.command("start");
        assertTrue(app.await(30, app::mixerShown));
        // the reconnect's sync reads back the values set in the app and on the console
        ProcessorModule again = app.mixService.currentSession.channels[0];
        assertEquals("Vox", again.settings.getName().get());
        assertEquals(0.75f, again.main.fader.get(), 0f);
        assertFalse(again.main.on.get());
    }

    @Test
    public void sceneNamesTypedBeforeConnectShowInTheSceneList() throws Exception {
        console = OscConsole.start("x32", "X32", "4.06");
        console.command("set /-show/showfile/scene/003/name Verse two");
        app = new ConsoleConnect();
        app.connect(0, "127.0.0.2");
        assertTrue(app.await(20, app::mixerShown));
        // the mixer menu's scene entry opens the X32's scene table; its row 3 names scene 3
        ((MixerModule) app.stage.loader.currentActivity).onAction(31, null);
        assertTrue(app.await(() -> app.stage.loader.currentActivity instanceof SceneSafesScreen));
        Item<?> row = ((SceneSafesScreen) app.stage.loader.currentActivity).view.sceneList.source.get(3);
        assertTrue(app.await(() -> "Verse two".equals(((Slot<?>) row.keys[1]).get())));
    }
}
