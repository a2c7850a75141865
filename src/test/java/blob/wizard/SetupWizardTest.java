package blob.wizard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.MixerModule;
import blob.popup.ChoicePopup;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.ArrayList;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The first offline session of a fresh install opens the Setup Wizard over the mixer screen, with
 * its item buttons built, so the popup lays out.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    private ServiceController<MsAndroidNativeService> service;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void firstOfflineSessionOpensTheWizardWithItsItems() throws InterruptedException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        StageView stage = ((LauncherDelegate) launcher.application).renderer;

        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        ((ThemedToggle) picker.selector.cards.cardList.iterator().next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        MainMenuScreen.ConnectionProfileDialog dialog = openPopup(stage, MainMenuScreen.ConnectionProfileDialog.class);
        dialog.editorPanel.accessModeSelector.fullOption.onIntChanged(0);
        dialog.saveButton.onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        openPopup(stage, ChoicePopup.class).onIntChanged(0);

        SetupWizard wizard = null;
        for (int i = 0; i < 400 && wizard == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            wizard = openPopup(stage, SetupWizard.class);
        }
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof MixerModule);
        assertNotNull(wizard);
        assertNotNull(wizard.items);
        wizard.setBounds(0, 0, 800, 600);
        wizard.updateLayout();
    }

    private static <T> T openPopup(StageView stage, Class<T> type) {
        for (Object popup : new ArrayList<>(stage.mapView.stateHolder.listeners)) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }
}
