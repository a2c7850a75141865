package blob.channelactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.macro.MacroController;
import blob.param3.AbstractParameter;
import blob.popup.MessageDialog;
import blob.preset3.SettingsBundleManager;
import blob.screens.OfflineConsole;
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
    public void newMacroIsEditedRunAndSaved() throws Exception {
        app = new OfflineConsole(0, 0);
        app.menu(65);
        BannerItem macros = (BannerItem) app.stage.loader.currentActivity;
        macros.onAction(0, null);
        app.idle();
        MacroController macro = app.mixService.macroManager.macros.get(0);
        assertNotNull(macros.page.editor.timeline);
        // a named macro's editor shows its name
        macro.name = "Intro";
        macros.page.onValueChanged(0, null);
        assertEquals("Intro", macros.page.editor.timeline.layout.getText());

        // its target: Clear Solo, added as the action page adds the picked action
        AbstractParameter clearSolo = macro.host.getActionSource().createAction("clrSolo");
        macro.targets.actions.add(clearSolo);
        Slot<Boolean> solo = app.mixService.currentSession.channels[0].enabledSignal;
        solo.set(true, null);
        for (int i = 0; i < 400 && !clearSolo.active; i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertTrue(solo.get());

        // run: the macro plays and its action clears the solo
        macro.setEnabled(true);
        assertTrue((Boolean) macro.playing.value);
        for (int i = 0; i < 400 && solo.get(); i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertFalse(solo.get());

        // Disconnect (the menu's confirm dialog) saves the session's scopes to the default bundle
        Dialogs.confirmDisconnect(app.stage.loader, app.mixService);
        app.popup(MessageDialog.class).onIntChanged(2);
        app.idle();
        File file = new File(app.mixService.session.storage.subfolder(SettingsBundleManager.folderNameFor("default")).dir, "macros.json");
        for (int i = 0; i < 400 && (!file.exists() || app.mixService.currentSession != null); i++) {
            Thread.sleep(50);
            app.idle();
        }
        assertTrue(file.exists());
        String saved = new String(Files.readAllBytes(file.toPath()));
        assertTrue(saved.contains(macro.uniqueId));
        assertTrue(saved.contains("clrSolo"));
    }
}
