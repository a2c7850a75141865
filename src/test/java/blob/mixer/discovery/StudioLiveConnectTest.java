package blob.mixer.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.binding7.Slot;
import blob.mainmenu.MainMenuScreen;
import blob.mixer25.MixerModule;
import blob.notify.MixService;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.UcnetConsole;

import java.util.Iterator;
import java.util.Map;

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
 * New Mixer > StudioLive: Search lists the UCNet stand-in from its announcement; Connect to it on
 * 127.0.0.1 reads the console's JSON answer to its Subscribe (model and firmware), syncs and opens
 * the mixer screen; a fader moved in the app lands in the console's map.
 */
@RunWith(RobolectricTestRunner.class)
public class StudioLiveConnectTest {

    private ServiceController<MsAndroidNativeService> service;
    private UcnetConsole console;
    private StageView stage;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheServiceAndTheConsole() throws Exception {
        if (service != null) {
            service.destroy();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void searchListsTheConsole() throws Exception {
        MixService mixService = startTheApp();
        // a new profile searches until an address is given
        newMixerDialog().saveConnectButton.onIntChanged(0);
        for (int i = 0; i < 100 && mixService.mixerConnection.devices.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, mixService.mixerConnection.devices.size());
        assertEquals("StudioLive 32", mixService.mixerConnection.devices.get(0).label);
        assertEquals(53000, mixService.mixerConnection.devices.get(0).port);
    }

    @Test
    public void connectSyncsAndSendsAFader() throws Exception {
        MixService mixService = startTheApp();
        MainMenuScreen.ConnectionProfileDialog dialog = newMixerDialog();
        dialog.editorPanel.directConnectCheck.onIntChanged(0);
        dialog.editorPanel.hostnameValue.set("127.0.0.1", null);
        dialog.saveConnectButton.onIntChanged(0);

        // the sync passes and the mixer screen opens
        for (int i = 0; i < 300 && !(stage.loader.currentActivity instanceof MixerModule); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(stage.loader.currentActivity), stage.loader.currentActivity instanceof MixerModule);

        // a fader moved in the app lands in the console's map
        Slot<Float> fader = mixService.currentSession.channels[0].main.fader;
        fader.set(0.5f, null);
        String address = null;
        for (int i = 0; i < 100 && address == null; i++) {
            Thread.sleep(50);
            for (Map.Entry<String, Object> entry : console.values.entrySet()) {
                if (Float.valueOf(0.5f).equals(entry.getValue())) {
                    address = entry.getKey();
                }
            }
        }
        assertTrue(String.valueOf(console.values), address != null);
    }

    private MixService startTheApp() throws Exception {
        console = new UcnetConsole(53000, "StudioLive 32", "3.5");
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        stage = ((LauncherDelegate) launcher.application).renderer;
        return ((LauncherDelegate) launcher.application).config;
    }

    /** New Mixer > the StudioLive family's first card (console 18), with Full access chosen. */
    private MainMenuScreen.ConnectionProfileDialog newMixerDialog() {
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) ((MainMenuScreen) stage.loader.currentActivity).connectionPanel.content;
        Iterator<?> families = picker.selector.cards.cardList.iterator();
        for (int i = 0; i < 5; i++) {
            families.next();
        }
        ((ThemedToggle) families.next()).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (popup instanceof MainMenuScreen.ConnectionProfileDialog) {
                MainMenuScreen.ConnectionProfileDialog dialog = (MainMenuScreen.ConnectionProfileDialog) popup;
                dialog.editorPanel.accessModeSelector.fullOption.onIntChanged(0);
                return dialog;
            }
        }
        throw new AssertionError("no New Mixer dialog");
    }
}
