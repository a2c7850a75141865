package blob.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import blob.anywhere.AnywhereScreen;
import blob.connection.MixerSelectPage;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.listeners.IntListener;
import blob.mainmenu.MainMenuScreen;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.dranevik.mixingstation.core.service.MsAndroidNativeService;
import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Anywhere > Login while the connection service runs (the activity binds it on resume): the
 * browser's redirect, delivered with one resume, logs in and lists the mixer connections.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayLoginTest {

    private ServerSocket relay;
    private ServiceController<MsAndroidNativeService> service;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("relayUrl");
        relay.close();
        service.destroy();
    }

    @Test
    public void loginComesBackWithOneResumeWhileTheServiceIsBound() throws Exception {
        relay = (ServerSocket) Class.forName("RelayServer").getMethod("start", int.class, String.class, int.class)
                .invoke(null, 0, "127.0.0.1", 51326);
        System.setProperty("relayUrl", "http://127.0.0.1:" + relay.getLocalPort());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ActivityController<MsAndroidLauncher> controller = Robolectric.buildActivity(MsAndroidLauncher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        service = Robolectric.buildService(MsAndroidNativeService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MsAndroidNativeService.class), service.get().binder);
        StageView stage = ((LauncherDelegate) controller.get().application).renderer;
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) ((MainMenuScreen) stage.loader.currentActivity).connectionPanel.content;
        Object anywhere = null;
        for (Object card : picker.selector.cards.cardList) {
            anywhere = card;
        }
        ((ThemedToggle) anywhere).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);

        // Login: the promo's last step opens the browser
        AnywhereScreen promo = (AnywhereScreen) stage.mapView.stateHolder.overlay;
        Object last = null;
        for (Object step : promo.container.children) {
            last = step;
        }
        ((IntListener) ((AnywhereScreen.StepPanel) last).touchHandler.items).onIntChanged(0);
        Intent browser = null;
        for (int i = 0; i < 400 && (browser == null || browser.getData() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(browser.getData());

        // the browser signs in and sends the app its redirect; the app is left meanwhile
        controller.pause().stop();
        HttpURLConnection signIn = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        String redirect = signIn.getHeaderField("Location");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        controller.restart().resume();

        for (int i = 0; i < 400 && ((RemoteConnectPage) stage.loader.currentActivity).state != 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, ((RemoteConnectPage) stage.loader.currentActivity).state);
    }
}
