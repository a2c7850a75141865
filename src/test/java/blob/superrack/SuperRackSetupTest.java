package blob.superrack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.popup.ChoicePopup;
import blob.popup.MessageDialog;
import blob.strip5.SoloButton;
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
 * New Mixer > Offline > Tools > SuperRack: not connected, the page asks to enable the
 * integration; in its Settings, turning the integration on where no network interface serves it
 * fails (the switch stays off), and switching it off then leaves the integration inactive.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperRackSetupTest {

    private ServiceController<MsAndroidNativeService> service;
    private StageView stage;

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
    public void integrationTurnedOffAfterAFailedConnectStaysOff() throws InterruptedException {
        MixService mixService = openOfflineMixer();
        // a machine without a primary network interface: connect fails before any socket opens
        mixService.superRack.networkInterface = null;

        stage.loader.currentActivity.handleEvent(67, null);
        idle();
        assertNotNull("Integration not enabled", openPopup(MessageDialog.class));
        stage.loader.currentActivity.handleEvent(2, null);
        idle();
        SuperRackPlugin2 setup = (SuperRackPlugin2) stage.loader.currentActivity;

        SoloButton integration = findButton(setup.panel.connectionItem);
        integration.onIntChanged(0);
        idle();
        assertTrue(mixService.superRack.config.active);
        assertFalse((Boolean) mixService.superRack.connectionFlag.value);

        // the switch follows the connection, so it shows off; switching it off clears the integration
        assertFalse((Boolean) integration.booleanState.get());
        integration.booleanState.set(Boolean.FALSE, integration);
        idle();
        assertFalse(mixService.superRack.config.active);
    }

    private static SoloButton findButton(Object widget) {
        if (widget instanceof SoloButton button) {
            return button;
        }
        if (widget instanceof blob.gesture.ActorGroup<?> group) {
            for (Object child : new ArrayList<>(group.children)) {
                SoloButton found = findButton(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private MixService openOfflineMixer() throws InterruptedException {
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        stage = ((LauncherDelegate) launcher.application).renderer;
        MixService mixService = ((LauncherDelegate) launcher.application).config;
        MainMenuScreen menu = (MainMenuScreen) stage.loader.currentActivity;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) menu.connectionPanel.content;
        ((ThemedToggle) picker.selector.cards.cardList.iterator().next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);
        idle();
        blob.mainmenu.OfflineModeTest.saveProfile(openPopup(MainMenuScreen.ConnectionProfileDialog.class));
        idle();
        ChoicePopup variants = openPopup(ChoicePopup.class);
        if (variants != null) {
            variants.onIntChanged(0);
        }
        for (int i = 0; i < 100 && !(mixService.stateMachine.current.phase == ConnectionState.CONNECTED
                && stage.loader.currentActivity instanceof MixerModule); i++) {
            Thread.sleep(50);
            idle();
        }
        return mixService;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> T openPopup(Class<T> type) {
        T found = null;
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (type.isInstance(popup)) {
                found = type.cast(popup);
            }
        }
        return found;
    }
}
