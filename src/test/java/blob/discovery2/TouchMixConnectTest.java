package blob.discovery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import blob.connection2.ConnectionState;
import blob.jv.ConsoleConnect;
import blob.jv.NetworkNamespace;
import blob.listing.Item;
import blob.mainmenu.MainMenuScreen;
import blob.menu3.DropdownWidget;
import blob.menu3.ToggleWidget;
import blob.network6.NetworkAdapter;
import blob.module.ProcessorModule;
import blob.mutegroup.MuteGroupBase;
import blob.popup.MessageDialog;
import blob.settings.NicListPage;
import blob.toggle.ThemedToggle;
import blob.touchmix.TouchMixModel;

import com.badlogic.gdx.utils.GdxNativesLoader;

import consoles.TouchMixConsole;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > TouchMix > Connect with eth0's address, in a network namespace of its own (the app
 * finds the console only by mDNS on the adapter of its network setting, eth0): the stand-in answers
 * the app's query, the hello and config.xml with a version the app accepts bring the mixer screen,
 * the meters the app asks for reach the main strip and keep the connection, and a stopped stand-in
 * brings the reconnect, which ends when it is back. The TM30Pro loads its index mapping first.
 */
@RunWith(RobolectricTestRunner.class)
public class TouchMixConnectTest {

    private ConsoleConnect app;
    private TouchMixConsole console;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheApp() {
        if (app != null) {
            app.stop();
        }
        if (console != null) {
            console.stop();
        }
    }

    @Test
    public void microX16ConnectsAndReconnects() throws Exception {
        if (NetworkNamespace.runOutside(getClass(), "microX16ConnectsAndReconnects", NetworkNamespace.IPV4)) {
            return;
        }
        console = TouchMixConsole.start("MicroX16", "10.77.0.2", "3.0.9551", 0);
        connect();
        // the meter replies are the app's heartbeat: the mixer stays past its 6 s timeout
        app.await(8, () -> false);
        assertTrue(app.mixerShown());

        console.stop();
        assertTrue(app.await(30, () -> app.mixService.stateMachine.current.phase == ConnectionState.RECONNECTING));
        console = TouchMixConsole.start("MicroX16", "10.77.0.2", "3.0.9551", 0);
        assertTrue(app.await(60, app::mixerShown));
    }

    @Test
    public void microX16MuteGroupMovesBothWays() throws Exception {
        if (NetworkNamespace.runOutside(getClass(), "microX16MuteGroupMovesBothWays", NetworkNamespace.IPV4)) {
            return;
        }
        // config.xml carries mute group 1 (indices 0 and 1) muted and named, with the indices
        console = TouchMixConsole.start("MicroX16", "10.77.0.2", "3.0.9551", 0);
        console.command("set 0 1");
        console.command("set 1 Drums");
        connect();
        MuteGroupBase group = app.mixService.currentSession.muteGroups[0];
        assertTrue(app.await(() -> Boolean.TRUE.equals(group.muteParam.get()) && "Drums".equals(group.labelParam.get())));
        group.muteParam.set(Boolean.FALSE, this);
        group.labelParam.set("Vox", this);
        assertTrue(app.await(() -> Float.valueOf(0f).equals(console.values.get(0)) && "Vox".equals(console.values.get(1))));
        console.command("set 2 1");
        assertTrue(app.await(() -> Boolean.TRUE.equals(app.mixService.currentSession.muteGroups[1].muteParam.get())));
    }

    @Test
    public void tm30ProLoadsItsMappingAndConnects() throws Exception {
        if (NetworkNamespace.runOutside(getClass(), "tm30ProLoadsItsMappingAndConnects", NetworkNamespace.IPV4)) {
            return;
        }
        // its config.xml gives no index: the mapping file's line N names index N
        console = TouchMixConsole.start("TM30Pro", "10.77.0.2", "3.0.12462", 0);
        console.command("set 3 Keys");
        connect();
        assertEquals("TM30Pro-iPad", console.client);
        MuteGroupBase group = app.mixService.currentSession.muteGroups[1];
        assertTrue(app.await(() -> "Keys".equals(group.labelParam.get())));
        group.muteParam.set(Boolean.TRUE, this);
        assertTrue(app.await(() -> Float.valueOf(1f).equals(console.values.get(2))));
    }

    private void connect() throws InterruptedException {
        app = new ConsoleConnect();
        useEth0();
        app.connect(19, "10.77.0.2");
        // the app and the stand-in share eth0's address: the app warns, and Yes goes on
        assertTrue(app.await(30, () -> app.popup(MessageDialog.class) != null));
        app.popup(MessageDialog.class).onIntChanged(2);
        assertTrue(app.await(60, app::mixerShown));
        // the mixer asks for its strips' meters page by page; the stand-in's zero levels reach the
        // main strip's meter as -40 dB
        ProcessorModule main = app.mixService.currentSession.channels[((TouchMixModel) app.mixService.currentSession.model).mainBus.offset];
        assertTrue(app.await(20, () -> main.owner.createPrimaryView(main).getValue() == -40f));
    }

    /** Setup > Network > eth0 > Yes, then back to the main menu. */
    private void useEth0() {
        for (Object widget : app.stage.mapView.selector.children) {
            if (widget instanceof ToggleWidget && "Setup".equals(((ToggleWidget) widget).config.label)) {
                ((ToggleWidget) widget).onIntChanged(0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Object item : app.popup(DropdownWidget.class).menuGroup.singles) {
            if ("Network".equals(((ThemedToggle) item).textLabel.text)) {
                ((ThemedToggle) item).onIntChanged(0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        NicListPage.NicListContent nics = (NicListPage.NicListContent) app.stage.mapView.stateHolder.overlay;
        for (int i = 0; i < nics.nicTable.items.size(); i++) {
            if (((Item<NetworkAdapter>) (Object) nics.nicTable.items.get(i)).value.name.equals("eth0")) {
                nics.nicTable.onItemSelected(i, null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        app.popup(MessageDialog.class).onIntChanged(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("eth0".equals(app.mixService.globalSettings.primaryNic));
        app.stage.loader.reload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.stage.loader.currentActivity instanceof MainMenuScreen);
    }
}
