package blob.mixer.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.mainmenu.MainMenuScreen;
import blob.notify.MixService;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.UcnetConsole;

import java.util.Iterator;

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
 * 127.0.0.1: the app reads the console's
 * JSON answer to its Subscribe (model and firmware), takes the handshake as done, and the session
 * it starts pushes its parameter values to the console.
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
    public void connectReadsTheConsolesAnswerAndStartsTheSession() throws Exception {
        startTheApp();
        MainMenuScreen.ConnectionProfileDialog dialog = newMixerDialog();
        dialog.editorPanel.directConnectCheck.onIntChanged(0);
        dialog.editorPanel.hostnameValue.set("127.0.0.1", null);
        dialog.saveConnectButton.onIntChanged(0);

        // the global model and version are the console's own; anything more came from the app
        for (int i = 0; i < 200 && console.values.size() <= 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(console.values.keySet()), console.values.size() > 2);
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
