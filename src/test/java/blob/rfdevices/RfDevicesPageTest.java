package blob.rfdevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static blob.screens.OfflineConsole.idle;
import static org.junit.Assert.assertTrue;

import blob.connection2.ConnectionState;
import blob.events.StageView;
import blob.notify.MixService;
import blob.battery.RadioStatusPanel;
import blob.popup.MessageDialog;
import blob.rf.WirelessChannelState;
import blob.screens.OfflineConsole;
import blob.toggle.ThemedToggle;

import com.badlogic.gdx.utils.GdxNativesLoader;

import devices.SennheiserTextReceiver;
import devices.ShureReceiver;
import devices.Ur4dReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * New Mixer > Offline > Tools > RF Devices > Setup > Add, as a user taps it: a receiver of the
 * TCP text protocol (stand-in on 127.0.0.1), one of the UDP line protocol and one of the UDP text
 * protocol (both on 127.0.0.2) connect and show their channels' names, a battery change made on a receiver shows in the app,
 * and an empty host is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RfDevicesPageTest {

    private OfflineConsole app;
    private StageView stage;
    private ShureReceiver shure;
    private SennheiserTextReceiver sennheiser;
    private Ur4dReceiver ur4d;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stop() throws Exception {
        if (app != null) {
            app.close();
        }
        if (shure != null) {
            shure.stop();
        }
        if (sennheiser != null) {
            sennheiser.stop();
        }
        if (ur4d != null) {
            ur4d.stop();
        }
    }

    @Test
    public void addedReceiversShowTheirChannels() throws Exception {
        shure = new ShureReceiver("ULXD4D", "rx1", 2, "127.0.0.1", 2202);
        shure.typed("set 1 CHAN_NAME {Lead 1}");
        shure.start();
        sennheiser = new SennheiserTextReceiver("127.0.0.2");
        sennheiser.typed("set Name Lead 2");
        sennheiser.start();
        ur4d = new Ur4dReceiver("UR4D", "127.0.0.2");
        ur4d.typed("set 2 CHAN_NAME {Lead 3}");
        ur4d.start();
        app = new OfflineConsole(0, 0);
        stage = app.stage;
        MixService mixService = app.mixService;
        waitFor(() -> mixService.stateMachine.current.phase == ConnectionState.CONNECTED);

        // Tools > RF Devices, then Setup
        stage.loader.currentActivity.handleEvent(63, null);
        idle();
        stage.loader.currentActivity.handleEvent(0, null);
        idle();
        RfDevicePanel setup = (RfDevicePanel) stage.loader.currentActivity;

        addDevice(setup, 0, 0, "");
        assertNotNull("Hostname can't be empty", openPopup(MessageDialog.class));
        addDevice(setup, 0, 0, "127.0.0.1");
        // Sennheiser, EW 300-500 G4/G3
        addDevice(setup, 1, 2, "127.0.0.2");
        // Shure, UR4D
        addDevice(setup, 0, 4, "127.0.0.2");

        List<WirelessChannelState> channels = mixService.wirelessManager.channels;
        waitFor(() -> channels.size() == 5 && names(channels).containsAll(List.of("Lead 1", "Lead 2", "Lead 3")));
        assertEquals(3, mixService.wirelessManager.devices.size());

        shure.typed("set 2 BATT_BARS 3");
        sennheiser.typed("set Bat 4");
        waitFor(() -> channels.stream().anyMatch(channel -> channel.mode == 2
                && Integer.valueOf(3).equals(channel.level.get()) && channel.enabled.get()));
        waitFor(() -> channels.stream().anyMatch(channel -> "127.0.0.2".equals(channel.device.config.hostname)
                && Integer.valueOf(4).equals(channel.level.get()) && channel.enabled.get()));
    }

    @Test
    public void rfPageListsTheReceiversChannels() throws Exception {
        shure = new ShureReceiver("ULXD4D", "rx1", 2, "127.0.0.1", 2202);
        shure.typed("set 1 CHAN_NAME {Lead 1}");
        shure.typed("set 1 FREQUENCY 0470125");
        shure.start();
        sennheiser = new SennheiserTextReceiver("127.0.0.2");
        sennheiser.typed("set Name Lead 2");
        sennheiser.start();
        app = new OfflineConsole(0, 0);
        stage = app.stage;
        List<WirelessChannelState> channels = app.mixService.wirelessManager.channels;

        // Tools > RF Devices > Setup: both receivers added; then back to RF Devices
        stage.loader.currentActivity.handleEvent(63, null);
        idle();
        stage.loader.currentActivity.handleEvent(0, null);
        idle();
        RfDevicePanel setup = (RfDevicePanel) stage.loader.currentActivity;
        addDevice(setup, 0, 0, "127.0.0.1");
        addDevice(setup, 1, 2, "127.0.0.2");
        waitFor(() -> channels.size() == 3 && names(channels).containsAll(List.of("Lead 1", "Lead 2")));
        stage.loader.ensureActive();
        idle();
        RfDevicesPage page = (RfDevicesPage) stage.loader.currentActivity;

        // one row per channel: name, frequency, battery and RF level bound to the channel
        assertEquals(3, page.panel.devices.size());
        java.util.Map<String, RadioStatusPanel> rows = new java.util.HashMap<>();
        for (Object row : page.panel.devices) {
            RadioStatusPanel panel = (RadioStatusPanel) row;
            rows.put(panel.statusLabel.nameText.getText(), panel);
            assertEquals(panel.state.levelB, panel.rfMeter.source);
        }
        RadioStatusPanel lead1 = rows.get("Lead 1");
        assertNotNull(rows.keySet().toString(), rows.get("Lead 2"));
        // GET 0 ALL reports a channel's frequency after its name, read on the app's receiver thread
        waitFor(() -> "470.125 MHz".equals(lead1.freqText.getText()));
        shure.typed("set 1 BATT_BARS 3");
        waitFor(() -> Integer.valueOf(3).equals(lead1.rfIndicator.levelSource.get()) && lead1.rfIndicator.activeSegments > 1);
    }

    @Test
    public void aPortThatIsNoNumberShowsAnError() throws Exception {
        app = new OfflineConsole(0, 0);
        stage = app.stage;
        stage.loader.currentActivity.handleEvent(63, null);
        idle();
        stage.loader.currentActivity.handleEvent(0, null);
        idle();
        // Sennheiser, EW 300-500 G4/G3, a UDP receiver, with its port mistyped
        addDevice((RfDevicePanel) stage.loader.currentActivity, 1, 2, "127.0.0.2:x");
        List<WirelessDevice> devices = app.mixService.wirelessManager.devices;
        waitFor(() -> !devices.isEmpty() && ((blob.wireless2.ConnectionState) devices.get(0).connection.getStateValue().value).status
                == blob.wireless2.ConnectionStatus.ERROR);
    }

    private static List<Object> names(List<WirelessChannelState> channels) {
        List<Object> names = new ArrayList<>();
        WirelessChannelState[] copy;
        // the receivers' threads add channels under this lock, as RfDevicesPage reads them
        synchronized (channels) {
            copy = channels.toArray(new WirelessChannelState[0]);
        }
        for (WirelessChannelState channel : copy) {
            names.add(channel.label.get());
        }
        return names;
    }

    /** Setup's toolbar Add, the maker's card and the receiver's, the host typed, Add. */
    private void addDevice(RfDevicePanel setup, int maker, int model, String host) {
        setup.handleEvent(0, null);
        idle();
        RfDevicePanel.AddDeviceDialog dialog = openPopup(RfDevicePanel.AddDeviceDialog.class);
        java.util.Iterator<?> makers = dialog.deviceList.cards.cardList.iterator();
        for (int i = 0; i < maker; i++) {
            makers.next();
        }
        ((ThemedToggle) makers.next()).onIntChanged(0);
        dialog.deviceList.grid.cardRow.cards.get(model).onIntChanged(0);
        idle();
        RfDevicePanel.AddDeviceView view = openPopup(RfDevicePanel.AddDeviceView.class);
        view.hostValue.set(host, null);
        view.addButton.onIntChanged(0);
        idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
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
