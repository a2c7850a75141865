package blob.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import blob.d5.Holder;
import blob.filetree.FileNode;
import blob.popup.MessageDialog;
import blob.popup.StorageLocationPopup;
import blob.prefs.LabeledParam;
import blob.presets4.ThemeBrowser;
import blob.scopeedit.SceneBrowser;
import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;
import blob.settings.SettingsPanel;
import blob.settings3.SettingsScreen;
import blob.storage2.Storage;
import blob.strip5.InputView;
import blob.tabs.TabBar;
import blob.textlabel.TextLabel;
import blob.theme.ThemeStore;
import blob.ui3.Widget;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The cloud library against the backend stand-in, from an offline session on console 9, as a user
 * taps it: a theme (App Setup > Theme), a settings bundle (App Setup > Save/Load) and an MS scene
 * (Show > MS Scenes) are shared to "MS Community" after a login, and imported back from the user's
 * own list.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLibraryTest {

    private HttpServer backend;
    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @Before
    public void startTheBackendAndTheApp() throws Exception {
        backend = (HttpServer) Class.forName("BackendServer").getMethod("start", int.class, java.nio.file.Path.class)
                .invoke(null, 0, Files.createTempDirectory("backend"));
        System.setProperty("backendUrl", "http://127.0.0.1:" + backend.getAddress().getPort());
        app = new OfflineConsole(3, 0);
    }

    @After
    public void stopTheBackend() throws IOException {
        System.clearProperty("backendUrl");
        backend.stop(0);
        app.close();
    }

    @Test
    public void themeGoesToTheCloudAndComesBack() throws Exception {
        // a theme of the user's own (built-in themes are not shared)
        new ThemeStore((Storage) app.mixService.tempFiles.storage).saveNewTheme(Widget.PALETTE.buffer, "Stage", null);
        app.tapMenu(5);
        for (LabeledParam<?> row : OfflineConsole.find(((GeneralSettingsScreen) app.screen()).panel, LabeledParam.class, new ArrayList<LabeledParam>())) {
            if ("Theme".equals(row.nameLabel.text)) {
                ((InputView) row.child).parentListener.onIntChanged(0);
                break;
            }
        }
        ThemeBrowser<?> browser = waitFor(ThemeBrowser.class);
        browser.moveItem(3, (FileNode) find(browser.loadItems(), "Stage").get(0));
        share("themes");
        browser.onAction(1, null);
        assertEquals("Stage imported successfully", text(bringBack()));
        assertEquals(2, find(browser.loadItems(), "Stage").size());
    }

    @Test
    public void settingsGoToTheCloudAndComeBack() throws Exception {
        app.tapMenu(5);
        ((TabBar) ((GeneralSettingsScreen) app.screen()).panel.control).onIntChanged(5);
        OfflineConsole.idle();
        SettingsPanel panel = (SettingsPanel) app.screen();
        panel.onAction(1, null);
        type("Show");
        SettingsPanel.ScopeTable table = OfflineConsole.find(panel.scopePanel, SettingsPanel.ScopeTable.class, new ArrayList<>()).get(0);
        table.moveItem(3, find(table.loadItems(), "Show").get(0));
        share("settings");
        panel.onAction(2, null);
        assertTrue(text(bringBack()).startsWith("Settings settings 1 imported"));
    }

    @Test
    public void sceneGoesToTheCloudAndComesBack() throws Exception {
        app.menu(60);
        SceneBrowser browser = waitFor(SceneBrowser.class);
        browser.onAction(0, null);
        type("Opening");
        browser.moveItem(3, find(browser.loadItems(), "Opening").get(0));
        share("presets");
        browser.onAction(1, null);
        assertEquals("Opening imported successfully", text(bringBack()));
        assertEquals(2, find(browser.loadItems(), "Opening").size());
    }

    /** MS Community, then the login; the stash's page opens in the browser. */
    private void share(String kind) throws InterruptedException {
        waitFor(StorageLocationPopup.class).onIntChanged(0);
        LoginPanel login = waitFor(LoginPanel.class);
        login.userField.accepts("user");
        login.passwordField.accepts("secret");
        login.onIntChanged(0);
        String page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            page = started == null ? null : started.getDataString();
        }
        assertTrue(page, page.startsWith(System.getProperty("backendUrl") + "/openPage/" + kind + "/"));
    }

    /** Import from MS Community: the user's own list holds the shared item; picking it imports it. */
    private MessageDialog bringBack() throws InterruptedException {
        waitFor(StorageLocationPopup.class).onIntChanged(0);
        SettingsScreen own = waitFor(SettingsScreen.class);
        assertEquals(1, own.itemList.items.size());
        own.onItemSelected(0, own.itemList.items.get(0));
        return waitFor(MessageDialog.class);
    }

    private static String text(MessageDialog dialog) {
        return ((TextLabel) dialog.content2).text;
    }

    private static void type(String text) {
        OfflineConsole.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OfflineConsole.idle();
    }

    private static List<FileNode> find(List<?> rows, String name) {
        List<FileNode> found = new ArrayList<>();
        for (Object row : rows) {
            FileNode node = ((Holder<FileNode>) row).getValue();
            if (name.equals(node.getName())) {
                found.add(node);
            }
        }
        return found;
    }

    private <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            OfflineConsole.idle();
            T popup = app.popup(type);
            if (popup != null) {
                return popup;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " never opened");
    }
}
