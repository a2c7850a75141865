package blob.deviceclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import blob.binding7.Slot;
import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.listmenu.ListMenuPanel;
import blob.menu3.StyledWidget;
import blob.mixer25.MixerModule;
import blob.module.ProcessorModule;
import blob.scenes.SceneListScreen;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.DlConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * New Mixer > DL (console 9) > Connect 127.0.0.1 against the DL stand-in: the sync reaches the
 * mixer with the stand-in's values, the app's changes reach its map, a change on the stand-in
 * reaches the app, and a stopped stand-in brings the reconnect, which ends when it is back; the
 * scene list shows the scenes named on the stand-in, and a Rename there reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class DlConnectTest {

    private ConsoleConnect app;
    private DlConsole console;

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
        console = new DlConsole(50001, 0);
        console.command("set 3 -10.0"); // the first strip's fader (dB, sent as float bits)
        console.command("set /name/0 Kick");
        app = new ConsoleConnect();
        app.connect(9, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        Slot<Boolean> on = channel.main.on;
        assertEquals(-10f, fader.get(), 0f);
        assertEquals("Kick", channel.settings.getName().get());
        fader.set(0.5f, this);
        // the strip's on switch is the console's mute (1 = muted)
        on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Vox", this);
        assertTrue(app.await(() -> Integer.valueOf(Float.floatToIntBits(0.5f)).equals(console.values.get(fader.getKey()))
                && Integer.valueOf(1).equals(console.values.get(on.getKey())) && "Vox".equals(console.values.get("/name/0"))));
        console.command("set 3 0.25");
        console.command("set 2 0");
        assertTrue(app.await(() -> fader.get() == 0.25f && on.get()));

        console.stop();
        assertTrue(app.await(25, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = new DlConsole(50001, 0);
        assertTrue(app.await(30, app::mixerShown));
    }

    @Test
    public void scenesTypedOnTheConsoleShowAndARenameReachesIt() throws Exception {
        console = new DlConsole(50001, 0);
        console.command("set /scene/1 Intro");
        console.command("set /scene/2 Verse");
        app = new ConsoleConnect();
        app.connect(9, "127.0.0.1");
        assertTrue(app.await(30, app::mixerShown));
        ((MixerModule) app.stage.loader.currentActivity).onAction(31, null);
        OfflineConsole.idle();
        SceneListScreen scenes = (SceneListScreen) app.stage.loader.currentActivity;
        scenes.listView.sourceView.onIntChanged(2);
        OfflineConsole.idle();
        assertEquals("2 Verse", scenes.listView.list.titleField.getText());

        // the scene's Rename, a name typed: the console keeps it and sends it back to the list
        ((StyledWidget) scenes.listView.list.editor.singles.get(ListMenuPanel.RENAME)).onIntChanged(0);
        OfflineConsole.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bridge");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.await(() -> "Bridge".equals(console.scenes.get(1))
                && "2 Bridge".equals(scenes.listView.list.titleField.getText())));
    }
}
