package blob.headamp;

import static org.junit.Assert.assertEquals;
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
import blob.mixer25.MixerSetupModule;
import blob.mixsession.PreampControl;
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
 * The head-amp page, which factory2.NodeFactory builds for the consoles whose engine lists a
 * Headamps setup tab (console 0's family): New Mixer > Offline > Mixer > Mixer Setup > Headamps,
 * then a preamp gain turned on the page reaches the channel's preamp and is still there after
 * leaving and coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadampSetupPageTest {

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
    public void aGainTurnedOnTheHeadampPageReachesThePreamp() throws InterruptedException {
        MixService mixService = openOfflineMixer();
        stage.loader.currentActivity.handleEvent(35, null);
        idle();
        MixerSetupModule setup = (MixerSetupModule) stage.loader.currentActivity;
        int headamps = 0;
        while (setup.setupPanel.layout.tabs[headamps].tabKey != 126) {
            headamps++;
        }
        setup.setupPanel.layout.onIntChanged(headamps);
        idle();
        HeadampSetupPage page = (HeadampSetupPage) stage.loader.currentActivity;

        page.panel.gainFaders[1].valueModel.set(12.0f, page.panel.gainFaders[1]);
        PreampControl preamp = (PreampControl) mixService.currentSession.headampChannels.get(1);
        assertEquals(12.0f, preamp.gain.get(), 0.01f);

        stage.loader.navigate(stage.loader.app.getComponent(6));
        idle();
        stage.loader.navigate(stage.loader.app.getComponent(126));
        idle();
        page = (HeadampSetupPage) stage.loader.currentActivity;
        assertEquals(12.0f, page.panel.gainFaders[1].valueModel.get(), 0.01f);
        assertTrue(page.panel.gainFaders[1].visible);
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
        // console 0, the second card of the first family
        picker.selector.grid.cardRow.cards.get(1).onIntChanged(0);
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
