package blob.mixer.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import blob.connection.MixerSelectPage;
import blob.connection2.ConnectionState;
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
 * the mixer screen; a fader, mute and name set in the app land in the console's map, a fader
 * moved on the console shows in the app, and a stopped and restarted console is reconnected.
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
        for (int i = 0; i < 400 && mixService.mixerConnection.devices.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, mixService.mixerConnection.devices.size());
        assertEquals("StudioLive 32", mixService.mixerConnection.devices.get(0).label);
        assertEquals(53000, mixService.mixerConnection.devices.get(0).port);
    }

    @Test
    public void connectSyncsAndSharesAFader() throws Exception {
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

        // a fader moved in the app lands in the console's map under its address, and one moved
        // on the console shows in the app
        Slot<Float> fader = mixService.currentSession.channels[0].main.fader;
        // a source other than null marks the change as the user's, which is sent
        fader.set(0.5f, this);
        for (int i = 0; i < 400 && !Float.valueOf(0.5f).equals(console.values.get(fader.getKey())); i++) {
            Thread.sleep(50);
        }
        assertEquals(0.5f, (Float) console.values.get(fader.getKey()), 0.0001f);
        console.set(fader.getKey(), "0.25");
        for (int i = 0; i < 400 && fader.get() != 0.25f; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0.25f, fader.get(), 0.0001f);

        // a mute (the strip's on switch) and a name set in the app land in the map
        Slot<Boolean> on = mixService.currentSession.channels[0].main.on;
        Slot<String> name = mixService.currentSession.channels[0].settings.getName();
        on.set(Boolean.FALSE, this);
        name.set("Kick", this);
        for (int i = 0; i < 400 && !("Kick".equals(console.values.get(name.getKey()))
                && Float.valueOf(1f).equals(console.values.get(on.getKey()))); i++) {
            Thread.sleep(50);
        }
        assertEquals(1f, (Float) console.values.get(on.getKey()), 0.0001f);
        assertEquals("Kick", console.values.get(name.getKey()));

        // a stopped stand-in brings the reconnect screen, and a started one is reconnected
        console.stop();
        for (int i = 0; i < 400 && mixService.stateMachine.current.phase != ConnectionState.RECONNECTING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ConnectionState.RECONNECTING, mixService.stateMachine.current.phase);
        console = new UcnetConsole(53000, "StudioLive 32", "3.5");
        // the sync shows the console's own values
        console.values.put(fader.getKey(), 0.75f);
        for (int i = 0; i < 600 && mixService.stateMachine.current.phase != ConnectionState.CONNECTED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ConnectionState.CONNECTED, mixService.stateMachine.current.phase);
        assertEquals(0.75f, mixService.currentSession.channels[0].main.fader.get(), 0.0001f);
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
