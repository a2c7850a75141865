package blob.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import blob.common2.CommonUtil;
import blob.connection.MixerSelectPage;
import blob.crash2.CrashHandler;
import blob.d4.SettingsCodec;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.menu3.DropdownWidget;
import blob.menu3.ToggleWidget;
import blob.popup.ChoicePopup;
import blob.prefs.LabeledParam;
import blob.purchase.StoreProductsPage;
import blob.settings.NicListPage;
import blob.settings.SettingsScreen2;
import blob.strip5.InputView;
import blob.strip5.SoloButton;
import blob.toggle.ThemedToggle;
import blob.useradmin.UserManagement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.dranevik.mixingstation.core.settings.global.GlobalSettings;
import org.dranevik.mixingstation.core.settings.global.MixerConnectionSettings;
import org.dranevik.mixingstation.gdx.popups.app.GAboutMsPopup;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main menu's first jobs, driven as a user taps them: the Setup menu opens the global
 * settings, the network list and the licence page, and picking a console in the mixer picker opens
 * the "New Mixer" profile dialog, which stays open until an access mode is chosen. The Help menu's
 * About lists the bundled libraries and Open Manual hands the manual's address to the browser.
 * Global settings show their fields, keep a change and
 * save it on leaving; the Users row sets and clears a password that is saved; a caught error is
 * saved as a crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {

    private StageView stage;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @Before
    public void startTheApp() {
        // a device has an Android ID; Robolectric's settings start without one
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        stage = ((LauncherDelegate) launcher.application).renderer;
        assertTrue(stage.loader.currentActivity instanceof MainMenuScreen);
    }

    @Test
    public void setupMenuOpensTheSettingsPages() {
        pickFromHeaderMenu("Setup", "Global");
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof SettingsScreen2);

        stage.loader.reload();
        shadowOf(Looper.getMainLooper()).idle();
        pickFromHeaderMenu("Setup", "Network");
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof NicListPage);
    }

    @Test
    public void licensesItemOpensTheStorePageWithoutAPurchase() {
        pickFromHeaderMenu("Setup", "Licenses");
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof StoreProductsPage);
    }

    @Test
    public void pickingAConsoleOpensTheNewMixerDialog() {
        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        // with no saved connections the menu opens on the console family cards
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        ((ThemedToggle) picker.selector.cards.cardList.iterator().next()).onIntChanged(0);
        ThemedToggle model = picker.selector.grid.cardRow.cards.get(0);
        model.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();

        MainMenuScreen.ConnectionProfileDialog dialog = openPopup(MainMenuScreen.ConnectionProfileDialog.class);
        assertNotNull(dialog);
        assertEquals(model.index, dialog.profileSettings.consoleId);
        assertEquals("Offline", dialog.saveButton.textLabel.text);
        assertEquals("Connect", dialog.saveConnectButton.textLabel.text);
    }

    @Test
    public void newMixerDialogStaysOpenUntilAnAccessModeIsChosen() {
        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        ((ThemedToggle) picker.selector.cards.cardList.iterator().next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        MainMenuScreen.ConnectionProfileDialog dialog = openPopup(MainMenuScreen.ConnectionProfileDialog.class);
        MixerConnectionSettings profile = dialog.profileSettings;
        dialog.nameValue.set("  FOH ", null);

        // no access mode: the dialog stays, says why, and nothing is saved
        dialog.saveButton.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stage.mapView.stateHolder.listeners.contains(dialog));
        assertEquals("Please select an access mode", dialog.editorPanel.accessModeSelector.messageLabel.text);
        assertTrue(dialog.editorPanel.accessModeSelector.messageLabel.visible);
        assertEquals(null, profile.name);
        assertTrue(menu.mixService.globalSettings.mixerHistory.entries.isEmpty());

        // Full access: saved with its trimmed name, and the offline load goes ahead
        dialog.editorPanel.accessModeSelector.fullOption.onIntChanged(0);
        dialog.saveButton.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!stage.mapView.stateHolder.listeners.contains(dialog));
        assertEquals("FOH", profile.name);
        assertTrue(menu.mixService.globalSettings.mixerHistory.entries.contains(profile));
        // the offline load asks for the model variant first
        assertNotNull(openPopup(ChoicePopup.class));
    }

    @Test
    public void aboutItemListsTheLibrariesOfTheLicenseIndex() {
        String index = Gdx.files.internal("lib/licenses/index.json").readString("UTF-8");
        pickFromHeaderMenu("Help", "About");
        GAboutMsPopup about = openPopup(GAboutMsPopup.class);
        // one row per "name" in the index, each showing one of those names
        assertEquals(index.split("\"name\"").length - 1, about.licenseList.cells.size());
        assertTrue(about.licenseList.cells.size() > 0);
        for (Object cell : about.licenseList.cells) {
            String shown = ((SoloButton) cell).textLabel.text;
            assertTrue(shown, index.contains("\"name\": \"" + shown + "\""));
        }
    }

    @Test
    public void openManualItemShowsTheManualPageInTheBrowser() {
        pickFromHeaderMenu("Help", "Open Manual");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/openPage/manual"));
    }

    @Test
    public void globalSettingsShowTheirFieldsAndKeepAChange() throws Exception {
        pickFromHeaderMenu("Setup", "Global");
        SettingsScreen2 settings = (SettingsScreen2) stage.loader.currentActivity;
        GlobalSettings global = settings.service.globalSettings;
        assertTrue(global.autoReconnect);
        ((SoloButton) settingsRow(settings, "Auto reconnect").child).onIntChanged(0);
        // back applies the edits, leaving the screen saves them
        stage.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof MainMenuScreen);
        assertEquals(false, global.autoReconnect);
        assertTrue(savedGlobalSettingsShow(saved -> saved.contains("\"autoRecon\":false")));
    }

    @Test
    public void usersRowSetsAndClearsAPasswordThatIsSaved() throws Exception {
        pickFromHeaderMenu("Setup", "Global");
        SettingsScreen2 settings = (SettingsScreen2) stage.loader.currentActivity;
        ((InputView) settingsRow(settings, "Users").child).parentListener.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        UserManagement users = openPopup(UserManagement.class);
        assertEquals("No password set", users.userEditor.passwordLabel.text);
        enterPassword(users, "stage-left");
        assertEquals("Password set", users.userEditor.passwordLabel.text);
        assertEquals(SettingsCodec.md5Hex("stage-left"), users.users.get(0).password);
        stage.handleBack();
        stage.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savedGlobalSettingsShow(saved -> saved.contains(SettingsCodec.md5Hex("stage-left"))));

        // an empty entry clears it again
        pickFromHeaderMenu("Setup", "Global");
        settings = (SettingsScreen2) stage.loader.currentActivity;
        ((InputView) settingsRow(settings, "Users").child).parentListener.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        users = openPopup(UserManagement.class);
        assertEquals("Password set", users.userEditor.passwordLabel.text);
        enterPassword(users, "");
        stage.handleBack();
        stage.handleBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(savedGlobalSettingsShow(saved -> saved.contains("\"name\":\"admin\"") && !saved.contains("\"pass\"")));
    }

    @Test
    public void aCaughtErrorIsSavedAsACrashReport() throws Exception {
        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        // the header names the manifest's version
        assertEquals("1.0 (1)", menu.connectionPanel.header.text);
        File folder = new File(CommonUtil.environment.getName());
        CrashHandler.reportCaught(new IllegalStateException("caught on purpose"));
        for (int i = 0; i < 400 && !crashReportSaved(folder); i++) {
            Thread.sleep(50);
        }
        assertTrue(crashReportSaved(folder));
    }

    private static boolean crashReportSaved(File folder) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith("crash-")
                    && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("caught on purpose")) {
                return true;
            }
        }
        return false;
    }

    private void enterPassword(UserManagement users, String password) {
        users.userEditor.lockField.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service's executor saves the settings: waits up to 20 s for the file to show the state. */
    private static boolean savedGlobalSettingsShow(java.util.function.Predicate<String> state) throws Exception {
        File file = new File(CommonUtil.environment.getName(), "globalSettings.dson");
        for (int i = 0; i < 400; i++) {
            if (file.exists() && state.test(new String(Files.readAllBytes(file.toPath()), "UTF-8"))) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static LabeledParam<?> settingsRow(SettingsScreen2 settings, String name) {
        for (Object row : settings.settingsView.headerRow.children) {
            if (row instanceof LabeledParam && name.equals(((LabeledParam<?>) row).nameLabel.text)) {
                return (LabeledParam<?>) row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the header menu entry, then the item in the dropdown it opens. */
    private void pickFromHeaderMenu(String menuLabel, String itemLabel) {
        for (Object widget : stage.mapView.selector.children) {
            if (widget instanceof ToggleWidget && menuLabel.equals(((ToggleWidget) widget).config.label)) {
                ((ToggleWidget) widget).onIntChanged(0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        DropdownWidget dropdown = openPopup(DropdownWidget.class);
        assertNotNull(menuLabel, dropdown);
        for (Object item : dropdown.menuGroup.singles) {
            if (itemLabel.equals(((ThemedToggle) item).textLabel.text)) {
                ((ThemedToggle) item).onIntChanged(0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T openPopup(Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }
}
