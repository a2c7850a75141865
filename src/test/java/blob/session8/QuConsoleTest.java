package blob.session8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import blob.buffer.ByteStream;
import blob.format.SerialHelper;
import blob.listmenu.ListMenuPanel;
import blob.loader.InstanceLoader;
import blob.message2.RemoteInfoReply;
import blob.menu3.StyledWidget;
import blob.mixer25.MixerModule;
import blob.module.ProcessorModule;
import blob.jv.ConsoleConnect;
import blob.scenes.SceneListScreen;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.QuSqConsole;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * New Mixer > Qu > Connect against the Qu stand-in: the firmware handshake, the sync and the
 * mixer screen, a fader, mute and name set in the app reach the stand-in, a change on the
 * stand-in shows in the app, a scene saved in the scene list with a typed name reaches it; a
 * console that never answers ends in the handshake timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class QuConsoleTest {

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

    /** A remote info reply's name longer than its 19-byte field is cut to it. */
    @Test
    public void remoteInfoReplyCutsALongNameToItsField() {
        SerialHelper codec = new SerialHelper(8);
        RemoteInfoReply reply = (RemoteInfoReply) codec.createType(19);
        reply.accept(codec);
        reply.ipAddress = reply.subnetMask = reply.gateway = new byte[4];
        reply.name = "Front of house rack A";
        ByteStream bytes = new ByteStream(reply.encode().data);
        bytes.skipRead(4);
        reply.readBody(bytes);
        assertEquals("Front of house rack", reply.name);
    }

    @Test
    public void connectSyncsAndKeepsChangesBothWays() throws Exception {
        // Qu16 (model 1) with firmware 1.90, a version the Qu bindings accept
        console = new QuSqConsole(false, 1, new int[]{1, 90, 0}, 51326);
        console.start();
        app = new ConsoleConnect();
        app.connect(1, "127.0.0.1");
        assertTrue(app.await(15, app::mixerShown));

        ProcessorModule channel = app.mixService.currentSession.getChannel(0);
        channel.main.fader.set(-10f, this);
        channel.main.on.set(Boolean.FALSE, this);
        channel.settings.getName().set("Kick", this);
        assertTrue(app.await(20, () -> console.params.containsValue(-10) && console.params.containsValue(1)
                && console.values.keySet().stream().anyMatch(key -> key.startsWith("08"))));

        String fader = console.params.entrySet().stream().filter(entry -> entry.getValue() == -10)
                .map(Map.Entry::getKey).findFirst().get();
        console.command("set " + fader + " 77");
        assertTrue(app.await(20, () -> channel.main.fader.get() == 77f));
    }

    @Test
    public void sceneSavedInTheSceneListReachesTheConsole() throws Exception {
        console = new QuSqConsole(false, 1, new int[]{1, 90, 0}, 51326);
        console.command("scene 2 Intro");
        console.command("current 2");
        console.start();
        app = new ConsoleConnect();
        app.connect(1, "127.0.0.1");
        assertTrue(app.await(15, app::mixerShown));
        ((MixerModule) app.stage.loader.currentActivity).onAction(31, null);
        SceneListScreen.SceneListView scenes = ((SceneListScreen) app.stage.loader.currentActivity).listView;
        assertTrue(app.await(() -> "3: Intro".equals(scenes.titleBar.currentValue.text)));

        // Save on the fourth scene asks for its name, which the console keeps and the list shows
        scenes.sourceView.onIntChanged(3);
        assertTrue(app.await(() -> scenes.list.titleField.getText().startsWith("4: ")));
        ((StyledWidget) scenes.list.editor.singles.get(ListMenuPanel.SAVE)).onIntChanged(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Verse");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(app.await(() -> "Verse".equals(console.scenes.get(3)) && "4: Verse".equals(scenes.list.titleField.getText())));
    }

    /** Save on a used scene, its name kept, stores it again and sends no new name. */
    @Test
    public void sceneSavedUnderItsOwnNameIsOnlyStored() throws Exception {
        console = new QuSqConsole(false, 1, new int[]{1, 90, 0}, 51326);
        console.command("scene 2 Intro");
        console.start();
        app = new ConsoleConnect();
        app.connect(1, "127.0.0.1");
        assertTrue(app.await(15, app::mixerShown));
        List<Object> named = new ArrayList<>();
        app.mixService.currentSession.scheduler.handlers.add(0, new InstanceLoader<>("sScn", (dto, registry) -> named.add(dto), Object.class));
        ((MixerModule) app.stage.loader.currentActivity).onAction(31, null);
        SceneListScreen.SceneListView scenes = ((SceneListScreen) app.stage.loader.currentActivity).listView;
        scenes.sourceView.onIntChanged(2);
        assertTrue(app.await(() -> "3: Intro".equals(scenes.list.titleField.getText())));
        ((StyledWidget) scenes.list.editor.singles.get(ListMenuPanel.SAVE)).onIntChanged(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of(), named);
    }

    @Test
    public void silentConsoleEndsInTheHandshakeTimeout() throws Exception {
        try (ServerSocket silent = new ServerSocket(51326, 5, InetAddress.getByName("127.0.0.1"))) {
            app = new ConsoleConnect();
            app.connect(1, "127.0.0.1");
            assertTrue(app.await(30, () -> String.valueOf(app.mixService.stateMachine.current.getMessage())
                    .contains("Timeout occurred during handshake")));
            assertEquals(false, app.mixerShown());
        }
    }
}
