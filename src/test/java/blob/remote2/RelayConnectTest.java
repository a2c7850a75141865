package blob.remote2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.binding7.Slot;
import blob.connection.MixerSelectPage;
import blob.jv.ConsoleConnect;
import blob.listing.Item;
import blob.mainmenu.MainMenuScreen;
import blob.module.ProcessorModule;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.OscConsole;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dranevik.protocols.web.client.OAuthToken;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Anywhere > the listed mixer connection's Connect, with a stored login, against the
 * relay stand-in started with the README's command and an X32 stand-in behind it: the mixer screen
 * comes up and stays past the app's 4000 ms heartbeat timeout, a fader and the strip's mute moved
 * in the app after that land in the console and ones moved on the console show.
 */
@RunWith(RobolectricTestRunner.class)
public class RelayConnectTest {

    private Process relay;
    private OscConsole console;
    private ConsoleConnect app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stop() {
        System.clearProperty("relayUrl");
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
        if (relay != null) {
            relay.destroy();
        }
    }

    @Test
    public void connectReachesTheMixerBehindTheRelay() throws Exception {
        console = OscConsole.start("x32", "X32", "4.06");
        relay = new ProcessBuilder(ProcessHandle.current().info().command().get(), "stubs/servers/RelayServer.java", "0", "127.0.0.2:10023")
                .redirectErrorStream(true).start();
        BufferedReader banner = new BufferedReader(new InputStreamReader(relay.getInputStream()));
        Matcher port = Pattern.compile(":(\\d+),").matcher(banner.readLine());
        assertTrue(port.find());
        new Thread(() -> banner.lines().forEach(System.out::println)).start();
        String url = "http://127.0.0.1:" + port.group(1);
        System.setProperty("relayUrl", url);
        // a login kept from an earlier session: the relay's refresh token
        HttpURLConnection token = (HttpURLConnection) new URL(url + "/oauth2/token").openConnection();
        token.setDoOutput(true);
        try (OutputStream body = token.getOutputStream()) {
            body.write("grant_type=authorization_code&code=earlier".getBytes(StandardCharsets.UTF_8));
        }
        Matcher refresh = Pattern.compile("\"refresh_token\":\"([^\"]+)\"").matcher(new String(token.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(refresh.find());

        app = new ConsoleConnect();
        app.mixService.secretStorage.remoteMixToken = new OAuthToken();
        app.mixService.secretStorage.remoteMixToken.refreshToken = refresh.group(1);
        MixerSelectPage.MixerTypePage picker = (MixerSelectPage.MixerTypePage) ((MainMenuScreen) app.stage.loader.currentActivity).connectionPanel.content;
        Object anywhere = null;
        for (Object card : picker.selector.cards.cardList) {
            anywhere = card;
        }
        ((ThemedToggle) anywhere).onIntChanged(0);
        picker.selector.grid.cardRow.cards.get(0).onIntChanged(0);
        assertTrue(app.await(() -> app.stage.loader.currentActivity instanceof RemoteConnectPage
                && ((RemoteConnectPage) app.stage.loader.currentActivity).state == 5));
        RemoteConnectPage page = (RemoteConnectPage) app.stage.loader.currentActivity;
        Item<Object> row = new Item<>();
        row.value = page.mixers.get(0);
        page.accept(0, row);
        assertTrue(app.await(20, app::mixerShown));
        assertFalse(app.await(7, () -> !app.mixerShown()));

        ProcessorModule channel = app.mixService.currentSession.channels[0];
        Slot<Float> fader = channel.main.fader;
        fader.set(0.5f, this);
        // the strip's mute is its on switch (mix/on, 0 when muted)
        channel.main.on.set(Boolean.FALSE, this);
        String mute = channel.main.on.getKey();
        assertTrue(app.await(() -> console.values.containsKey(fader.getKey()) && console.values.containsKey(mute)));
        assertEquals(0.5f, console.values.get(fader.getKey())[0]);
        assertEquals(0, console.values.get(mute)[0]);
        Slot<Float> other = app.mixService.currentSession.channels[1].main.fader;
        console.command("set " + other.getKey() + " 0.25");
        console.command("set " + mute + " 1");
        assertTrue(app.await(() -> other.get() == 0.25f && channel.main.on.get()));
    }
}
