package blob.themeeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import blob.coloreditor.ColorEditorPanel;
import blob.coloreditor.MixConfigPanel;
import blob.d5.Holder;
import blob.filetree.FileNode;
import blob.prefs.LabeledParam;
import blob.presets4.ThemeBrowser;
import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.ui3.Widget;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.dranevik.data.paint.Color;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * App Setup > Theme and Theme > Edit on console 9, offline: a colour changed in the theme editor
 * shows at once and is saved on leaving it, as a theme that the app then uses; the editor's
 * Save > New keeps it under a name of its own; the theme browser switches between themes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeEditorTest {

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
    public void aColourChangedIsSavedAndAppliedAndAnotherThemeIsPicked() throws Exception {
        app = new OfflineConsole(3, 0);
        app.tapMenu(5);
        // the default theme edited: saved as a theme built on it, and used from now on
        ThemeFileEditor editor = editColour("#336699");
        saveAs(editor, "Stage");
        app.stage.handleBack();
        OfflineConsole.idle();
        assertEquals("unnamed.css", app.mixService.globalSettings.userAppSettings.themeName);
        assertEquals("336699", areaColour());
        assertTrue(savedTheme().contains("background-color: #336699"));

        ThemeBrowser<?> browser = openBrowser();
        pick(browser, "Default");
        assertEquals("202020", areaColour());
        pick(browser, "Stage");
        assertEquals("336699", areaColour());

        // the picked theme edited in place
        editColour("#884422");
        app.stage.handleBack();
        OfflineConsole.idle();
        assertEquals("Stage.css", app.mixService.globalSettings.userAppSettings.themeName);
        assertEquals("884422", areaColour());
        assertTrue(savedTheme().contains("background-color: #884422"));
    }

    private static String areaColour() {
        Color colour = Widget.PALETTE.buffer.mergedRule("area").block.getColor("background-color");
        return String.format("%02x%02x%02x", colour.red(), colour.green(), colour.blue());
    }

    private static String savedTheme() throws IOException {
        return new String(Files.readAllBytes(Widget.PALETTE.sceneRef.file.toPath()), "UTF-8");
    }

    /** Theme > Edit, the area's background colour, typed as hex (once as text that is no colour). */
    private ThemeFileEditor editColour(String hex) {
        themeRow(1).parentListener.onIntChanged(0);
        OfflineConsole.idle();
        ThemeFileEditor editor = (ThemeFileEditor) app.screen();
        MixConfigPanel panel = editor.editorPanel.groupList;
        for (int i = 0; i < panel.entries.size(); i++) {
            if (String.valueOf(panel.entries.get(i)).startsWith("background-color=")) {
                ((SoloButton) panel.propertyList.list.cells.get(i)).onIntChanged(0);
            }
        }
        OfflineConsole.idle();
        ColorEditorPanel colours = app.popup(ColorEditorPanel.class);
        String before = areaColour();
        type(colours.hexField, "red");
        assertEquals(before, areaColour());
        type(colours.hexField, hex);
        assertEquals(hex.substring(1), areaColour());
        app.stage.handleBack();
        OfflineConsole.idle();
        return editor;
    }

    /** The editor's Save > New, with a name. */
    private void saveAs(ThemeFileEditor editor, String name) {
        editor.onAction(0, null);
        OfflineConsole.idle();
        ThemeBrowser<?> browser = app.popup(ThemeBrowser.class);
        assertNotNull(browser.items);
        browser.onAction(0, null);
        OfflineConsole.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OfflineConsole.idle();
        assertNotNull(find(browser, name));
        app.stage.handleBack();
        OfflineConsole.idle();
    }

    private static void type(InputView field, String text) {
        field.onIntChanged(0);
        OfflineConsole.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OfflineConsole.idle();
    }

    private ThemeBrowser<?> openBrowser() {
        themeRow(0).parentListener.onIntChanged(0);
        OfflineConsole.idle();
        return app.popup(ThemeBrowser.class);
    }

    private static void pick(ThemeBrowser<?> browser, String name) {
        browser.openItem(find(browser, name));
        OfflineConsole.idle();
        assertEquals(name, Widget.PALETTE.sceneRef.getName());
    }

    private static FileNode<?> find(ThemeBrowser<?> browser, String name) {
        for (Object row : browser.loadItems()) {
            FileNode<?> node = ((Holder<FileNode<?>>) row).getValue();
            if (name.equals(node.getName())) {
                return node;
            }
        }
        return null;
    }

    /** The first "Theme" row opens the browser, the second (Edit) the editor. */
    private InputView themeRow(int which) {
        GeneralSettingsScreen general = (GeneralSettingsScreen) app.screen();
        int seen = 0;
        for (LabeledParam<?> row : OfflineConsole.find(general.panel, LabeledParam.class, new ArrayList<LabeledParam>())) {
            if ("Theme".equals(row.nameLabel.text) && seen++ == which) {
                return (InputView) row.child;
            }
        }
        throw new AssertionError("no Theme row " + which);
    }
}
