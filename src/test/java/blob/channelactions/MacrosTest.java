package blob.channelactions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blob.macro.MacroController;
import blob.popup.MessageDialog;
import blob.preset3.SettingsBundleManager;
import blob.scenes.OfflineApp;
import blob.session.Dialogs;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.nio.file.Files;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tools > Macros > New on an offline console: the macro is listed, edited, run and saved to macros.json. */
@RunWith(RobolectricTestRunner.class)
public class MacrosTest {
    private OfflineApp app;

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
    public void newMacroIsEditedRunAndSaved() throws Exception {
        app = new OfflineApp(0, 0);
        app.menu(65);
        BannerItem macros = (BannerItem) app.stage.loader.currentActivity;
        macros.onAction(0, null);
        app.idle();
        MacroController macro = app.mixService.macroManager.macros.get(0);
        assertNotNull(macros.page.editor.timeline);

        // run: the macro plays
        macro.setEnabled(true);
        assertTrue((Boolean) macro.playing.value);

        // Disconnect (the menu's confirm dialog) saves the session's scopes to the default bundle
        Dialogs.confirmDisconnect(app.stage.loader, app.mixService);
        app.popup(MessageDialog.class).onIntChanged(2);
        app.idle();
        File file = new File(app.mixService.session.storage.subfolder(SettingsBundleManager.folderNameFor("default")).dir, "macros.json");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertTrue(file.exists());
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains(macro.uniqueId));
    }
}
