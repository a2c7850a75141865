package blob.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.menu3.DropdownWidget;
import blob.menu3.ToggleWidget;
import blob.purchase.StoreProductsPage;
import blob.settings.NicListPage;
import blob.settings.SettingsScreen2;
import blob.strip5.SoloButton;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.dranevik.mixingstation.gdx.popups.app.GAboutMsPopup;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main menu's first jobs, driven as a user taps them: the Setup menu opens the global
 * settings, the network list and the licence page, and picking a console in the mixer picker opens
 * the "New Mixer" profile dialog. The Help menu's About lists the bundled libraries and Open Manual
 * hands the manual's address to the browser.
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
