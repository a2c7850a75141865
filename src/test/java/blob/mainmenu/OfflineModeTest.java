package blob.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerConnectionPanel;
import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.popup.ChoicePopup;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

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
 * New Mixer > Offline for the first console of the first family, driven as a user taps it: the
 * offline session loads, the connection reaches its connected state and the mixer screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {

    private ServiceController<MsAndroidNativeService> service;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() {
        // the service's running flag is static; later tests start the app afresh
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void offlineButtonLoadsTheFirstConsole() throws InterruptedException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the launcher binds its native service once a session starts
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        StageView stage = ((LauncherDelegate) launcher.application).renderer;
        MixService mixService = ((LauncherDelegate) launcher.application).config;

        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        ((ThemedToggle) picker.selector.cards.cardList.iterator().next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        saveProfile(openPopup(stage, MainMenuScreen.ConnectionProfileDialog.class));
        shadowOf(Looper.getMainLooper()).idle();
        ChoicePopup variants = openPopup(stage, ChoicePopup.class);
        if (variants != null) {
            variants.onIntChanged(0);
        }

        // the session loads on the connection's queue; the connected transition then opens the mixer
        for (int i = 0; i < 400 && !(mixService.stateMachine.current.phase == ConnectionState.CONNECTED
                && stage.loader.currentActivity instanceof MixerModule); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ConnectionState.CONNECTED, mixService.stateMachine.current.phase);
        assertNotNull(mixService.currentSession);
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof MixerModule);
    }

    /** Save (Offline) in the New Mixer dialog, with the access mode that a new profile needs. */
    public static void saveProfile(MainMenuScreen.ConnectionProfileDialog dialog) {
        // a new profile needs an access mode (Full, or Personal where only that is offered)
        MixerConnectionPanel.AccessModeSelector access = dialog.editorPanel.accessModeSelector;
        if (access.visible) {
            access.onIntChanged(access.fullOption.visible ? 0 : 1);
        }
        dialog.saveButton.onIntChanged(0);
    }

    private static <T> T openPopup(StageView stage, Class<T> type) {
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                return type.cast(popup);
            }
        }
        return null;
    }
}
