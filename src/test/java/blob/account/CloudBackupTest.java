package blob.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.menu3.DropdownWidget;
import blob.menu3.ToggleWidget;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.purchase.StoreProductsPage;
import blob.strip5.SoloButton;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Setup > Backup / Restore Settings against the backend stand-in, as a user taps it: Create Backup
 * to "MS Community" asks for a login (an empty password is refused), then stashes the backup and
 * opens its page; Restore from "MS Community" lists it and brings it back. Setup > Licenses >
 * Restore from the account is refused, as the licence endpoints always refuse; Restore from the
 * store asks for a login and the account's email, and the store stand-in has no purchase to link.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    private HttpServer backend;
    private StageView stage;
    private LauncherDelegate launcher;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @Before
    public void startTheBackendAndTheApp() throws Exception {
        backend = (HttpServer) Class.forName("BackendServer").getMethod("start", int.class, java.nio.file.Path.class)
                .invoke(null, 0, Files.createTempDirectory("backend"));
        System.setProperty("backendUrl", "http://127.0.0.1:" + backend.getAddress().getPort());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        launcher = (LauncherDelegate) Robolectric.buildActivity(MsAndroidLauncher.class).setup().get().application;
        shadowOf(Looper.getMainLooper()).idle();
        stage = launcher.renderer;
    }

    @After
    public void stopTheBackend() {
        System.clearProperty("backendUrl");
        backend.stop(0);
    }

    @Test
    public void backupGoesToTheCloudAfterALoginAndComesBack() throws Exception {
        // the settings file a backup restores, as leaving Setup > Global saves it
        launcher.config.globalSettings.saveSettingsFile();
        pickFromHeaderMenu("Setup", "Create Backup");
        waitFor(ChoicePopup.class).onIntChanged(0);
        LoginPanel login = waitFor(LoginPanel.class);
        login.userField.accepts("user");
        login.onIntChanged(0);
        for (int i = 0; i < 400 && login.errorLabel.text.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("User and password are needed", login.errorLabel.text);
        login.passwordField.accepts("secret");
        login.onIntChanged(0);
        String page = null;
        for (int i = 0; i < 400 && page == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            page = started == null ? null : started.getDataString();
        }
        assertTrue(page, page.startsWith(System.getProperty("backendUrl") + "/openPage/backups/"));

        stage.loader.reload();
        pickFromHeaderMenu("Setup", "Restore");
        waitFor(ChoicePopup.class).onIntChanged(0);
        ChoicePopup backups = waitFor(ChoicePopup.class);
        assertEquals(1, backups.content4.cells.size());
        backups.onIntChanged(0);
        MessageDialog result = waitFor(MessageDialog.class);
        assertEquals(((blob.textlabel.TextLabel) result.content2).text, "File import: Backup", result.titleLabel.text);
    }

    @Test
    public void licenceImportFromTheAccountIsRefused() throws Exception {
        pickFromHeaderMenu("Setup", "Licenses");
        ((StoreProductsPage) stage.loader.currentActivity).onMenuSelected(100, null);
        ChoicePopup sources = waitFor(ChoicePopup.class);
        sources.onIntChanged(sources.content4.cells.size() - 1);
        MessageDialog result = waitFor(MessageDialog.class);
        assertEquals("Error: Restore failed", result.titleLabel.text);
        assertEquals("Licences are not handed out by this stand-in", ((blob.textlabel.TextLabel) result.content2).text);
    }

    @Test
    public void licenceLinkOnTheStorePathAsksTheAccountAndLinksNothingUnpaid() throws Exception {
        pickFromHeaderMenu("Setup", "Licenses");
        StoreProductsPage page = (StoreProductsPage) stage.loader.currentActivity;
        page.onMenuSelected(100, null);
        // the store's restore links its purchases to the account: login, then the account's email
        waitFor(ChoicePopup.class).onIntChanged(0);
        LoginPanel login = waitFor(LoginPanel.class);
        login.userField.accepts("user");
        login.passwordField.accepts("secret");
        login.onIntChanged(0);
        LicenseLinker.EmailDialog email = waitFor(LicenseLinker.EmailDialog.class);
        assertEquals("user", email.emailModel.value);
        type(email.confirmField, "someone");
        email.okButton.onIntChanged(0);
        assertEquals("Emails must be the same", email.errorLabel.text);
        assertTrue(stage.mapView.stateHolder.listeners.contains(email));
        type(email.confirmField, "user");
        email.okButton.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!stage.mapView.stateHolder.listeners.contains(email));
        // the store stand-in answers unpaid: no purchase to link, no licence
        assertEquals("user", page.appController.billing.email);
        assertTrue(page.appController.engine2.activeLicenses.isEmpty());
    }

    private static void type(blob.strip5.InputView field, String text) {
        field.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object popup : stage.mapView.stateHolder.listeners) {
                if (type.isInstance(popup)) {
                    return type.cast(popup);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " never opened");
    }

    /** Taps the header menu entry, then the item (in a group or not) of the dropdown it opens. */
    private void pickFromHeaderMenu(String menuLabel, String itemLabel) throws InterruptedException {
        for (Object widget : stage.mapView.selector.children) {
            if (widget instanceof ToggleWidget && menuLabel.equals(((ToggleWidget) widget).config.label)) {
                ((ToggleWidget) widget).onIntChanged(0);
            }
        }
        DropdownWidget dropdown = waitFor(DropdownWidget.class);
        java.util.ArrayList<Object> items = new java.util.ArrayList<>(dropdown.menuGroup.singles);
        for (DropdownWidget.SubMenuGroup group : dropdown.menuGroup.groups) {
            items.addAll(group.children);
        }
        for (Object item : items) {
            if (item instanceof ThemedToggle && itemLabel.equals(((ThemedToggle) item).textLabel.text)) {
                ((ThemedToggle) item).onIntChanged(0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
