package blob.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import blob.anywhere.AnywhereScreen;
import blob.connection.MixerSelectPage;
import blob.events.StageView;
import blob.host.LauncherDelegate;
import blob.listeners.IntListener;
import blob.listing.Item;
import blob.mainmenu.MainMenuScreen;
import blob.popup.MessageDialog;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * New Mixer > Mixing Station Anywhere against the relay stand-in, as a user runs it: Login opens
 * the browser, whose redirect comes back as a new intent on resume and reaches the rebuilt page;
 * the token is fetched, the account's mixer connections show, and picking the agent opens the
 * tunnel, through whose TcpTunnel a TCP peer behind the relay is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteLoginTest {

    private ServerSocket relay;
    private ServerSocket peer;
    private ActivityController<MsAndroidLauncher> controller;
    private StageView stage;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @Before
    public void startTheRelayAndTheApp() throws Exception {
        peer = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        peer.setSoTimeout(15000);
        relay = (ServerSocket) Class.forName("RelayServer").getMethod("start", int.class, String.class, int.class)
                .invoke(null, 0, "127.0.0.1", peer.getLocalPort());
        System.setProperty("relayUrl", "http://127.0.0.1:" + relay.getLocalPort());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
        controller = Robolectric.buildActivity(MsAndroidLauncher.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        stage = ((LauncherDelegate) controller.get().application).renderer;
    }

    @After
    public void stopTheRelay() throws Exception {
        System.clearProperty("relayUrl");
        relay.close();
        peer.close();
    }

    @Test
    public void loginByTheBrowserListsTheMixersAndTheTunnelReachesThePeer() throws Exception {
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) ((MainMenuScreen) stage.loader.currentActivity).connectionPanel.content;
        Object anywhere = null;
        for (Object card : picker.selector.cards.cardList) {
            anywhere = card;
        }
        ((ThemedToggle) anywhere).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);

        // once with a redirect that carries no code: the token is refused and an error shows
        browserRoundTrip(login(), false);
        assertEquals(-1, waitForState(-1).state);
        for (Object popup : new ArrayList<Object>(stage.mapView.stateHolder.listeners)) {
            if (popup instanceof MessageDialog) {
                // Retry: back to the login step
                ((MessageDialog) popup).onIntChanged(2);
            }
        }
        waitForState(9);

        browserRoundTrip(login(), true);
        RemoteConnectPage page = waitForState(5);
        assertEquals(1, page.mixers.size());
        Item<Object> row = new Item<>();
        row.value = page.mixers.get(0);
        page.accept(1, row);
        waitForState(8);

        Socket client = new Socket("127.0.0.1", 51321);
        client.setSoTimeout(15000);
        Socket behind = peer.accept();
        behind.setSoTimeout(15000);
        client.getOutputStream().write("ping".getBytes());
        assertEquals("ping", new String(behind.getInputStream().readNBytes(4)));
        behind.getOutputStream().write("pong".getBytes());
        assertEquals("pong", new String(client.getInputStream().readNBytes(4)));
        // the peer hangs up: the relay's close reaches the app, which closes its local socket too
        behind.close();
        assertEquals(-1, client.getInputStream().read());
        client.close();
        page.agent.stop();
    }

    /** Taps the promo's Login step and returns the address the browser is asked to open. */
    private String login() throws InterruptedException {
        AnywhereScreen promo = (AnywhereScreen) stage.mapView.stateHolder.overlay;
        Object last = null;
        for (Object step : promo.container.children) {
            last = step;
        }
        ((IntListener) ((AnywhereScreen.StepPanel) last).touchHandler.items).onIntChanged(0);
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getDataString() != null) {
                return started.getDataString();
            }
        }
        throw new AssertionError("no login page opened");
    }

    /** The browser signs in at the relay and sends the app its redirect; the app pauses meanwhile. */
    private void browserRoundTrip(String authUrl, boolean withCode) throws Exception {
        controller.pause().stop();
        HttpURLConnection browser = (HttpURLConnection) new URL(authUrl).openConnection();
        browser.setInstanceFollowRedirects(false);
        browser.setReadTimeout(15000);
        String redirect = browser.getHeaderField("Location");
        browser.disconnect();
        assertNotNull(redirect);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(withCode ? redirect : redirect.replaceFirst("code=[^&]*&", ""))));
        controller.restart().resume();
    }

    private RemoteConnectPage waitForState(int state) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (stage.loader.currentActivity instanceof RemoteConnectPage && ((RemoteConnectPage) stage.loader.currentActivity).state == state) {
                return (RemoteConnectPage) stage.loader.currentActivity;
            }
        }
        String shown = "";
        for (Object popup : stage.mapView.stateHolder.listeners) {
            if (popup instanceof MessageDialog) {
                shown += ((blob.textlabel.TextLabel) ((MessageDialog) popup).content2).text;
            }
        }
        throw new AssertionError("state " + ((RemoteConnectPage) stage.loader.currentActivity).state + " " + shown);
    }
}
