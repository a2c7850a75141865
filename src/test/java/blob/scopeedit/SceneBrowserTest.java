package blob.scopeedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import blob.binding7.Slot;
import blob.filetree.FileNode;
import blob.presets11.PresetInfo;
import blob.screens.OfflineConsole;
import blob.storage2.Storage;

import java.io.File;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Show > Offline > MS Scenes on an offline console: a scene saved, a value changed, the scene recalled. */
@RunWith(RobolectricTestRunner.class)
public class SceneBrowserTest {
    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newSceneIsSavedAndRecalled() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.menu(60);
        SceneBrowser browser = app.popup(SceneBrowser.class);
        assertNotNull(browser);
        // New, a name typed, Ok
        browser.onAction(0, null);
        app.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("Intro");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        File file = new File(((Storage) browser.descriptor.store.rootDir).dir, "scene-Intro.json");
        assertTrue(file.exists());

        // the first channel's fader moved, then the scene recalled (Load, Yes) brings it back
        Slot<Float> fader = app.mixService.currentSession.channels[0].main.fader;
        float saved = fader.get();
        fader.set(saved + 10.0f, null);
        for (Object node : browser.descriptor.store.presetTree.children) {
            if (file.equals(((FileNode<?>) node).file)) {
                browser.moveItem(0, (FileNode<PresetInfo>) node);
            }
        }
        LoadSceneDialog confirm = null;
        for (int i = 0; i < 400 && (confirm = app.popup(LoadSceneDialog.class)) == null; i++) {
            Thread.sleep(50);
            app.idle();
        }
        confirm.onIntChanged(2);
        for (int i = 0; i < 400 && fader.get() != saved; i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertEquals(saved, fader.get(), 0.01f);
    }
}
