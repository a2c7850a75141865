package blob.scopeedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import blob.binding7.Slot;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.filetree.FileNode;
import blob.presets11.PresetInfo;
import blob.screens.OfflineConsole;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** MS Scenes (menu 60) on an offline console: a recall brings two channels back, and no queue worker throws. */
@RunWith(RobolectricTestRunner.class)
public class SceneRecallTest {
    private OfflineConsole app;
    private final PrintStream err = System.err;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        System.setErr(err);
        if (app != null) {
            app.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recallRestoresTwoChannels() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.menu(60);
        SceneBrowser browser = app.popup(SceneBrowser.class);
        browser.onAction(0, null);
        app.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Two");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();

        Slot<Float> first = app.mixService.currentSession.channels[0].main.fader;
        Slot<Float> second = app.mixService.currentSession.channels[1].main.fader;
        float firstSaved = first.get();
        float secondSaved = second.get();
        first.set(firstSaved + 10.0f, null);
        second.set(secondSaved + 10.0f, null);
        // the workers' traces go to standard error
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        System.setErr(new PrintStream(trace, true));
        for (Object node : browser.descriptor.store.presetTree.children) {
            if (((FileNode<?>) node).file.getName().equals("scene-Two.json")) {
                browser.moveItem(0, (FileNode<PresetInfo>) node);
            }
        }
        LoadSceneDialog confirm = null;
        for (int i = 0; i < 400 && (confirm = app.popup(LoadSceneDialog.class)) == null; i++) {
            Thread.sleep(50);
            app.idle();
        }
        confirm.onIntChanged(2);
        for (int i = 0; i < 400 && (first.get() != firstSaved || second.get() != secondSaved); i++) {
            Thread.sleep(50);
            app.idle();
        }
        Thread.sleep(500);
        app.idle();
        assertEquals(firstSaved, first.get(), 0.01f);
        assertEquals(secondSaved, second.get(), 0.01f);
        assertFalse(trace.toString(), trace.toString().contains("Exception"));
    }

    /** A scene saved by a newer version fails to load, and the next recall still runs. */
    @Test
    @SuppressWarnings("unchecked")
    public void aNewerScenesFailedLoadLeavesTheNextRecallRunning() throws Exception {
        app = new OfflineConsole(3, 0);
        app.menu(60);
        SceneBrowser browser = app.popup(SceneBrowser.class);
        browser.onAction(0, null);
        app.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Two");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        FileNode<PresetInfo> scene = null;
        for (Object node : browser.descriptor.store.presetTree.children) {
            if (((FileNode<?>) node).file.getName().equals("scene-Two.json")) {
                scene = (FileNode<PresetInfo>) node;
            }
        }
        File file = scene.file;
        DevsonObject newer = new Devson().readFile(file);
        newer.putInt(99, "modelVersion");
        String saved = new String(Files.readAllBytes(file.toPath()));
        new Devson().writeFile(newer, file);
        browser.moveItem(0, scene);
        Thread.sleep(500);
        app.idle();
        Files.write(file.toPath(), saved.getBytes());
        browser.moveItem(0, scene);
        LoadSceneDialog confirm = null;
        for (int i = 0; i < 100 && (confirm = app.popup(LoadSceneDialog.class)) == null; i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertNotNull(confirm);
    }
}
