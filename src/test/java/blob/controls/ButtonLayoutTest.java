package blob.controls;

import static org.junit.Assert.assertTrue;

import blob.batchedit.DependencyRepository;
import blob.control3.Control;
import blob.device5.Device;
import blob.host.LauncherDelegate;
import blob.items2.ItemManager;
import blob.notify.MixService;
import blob.zs.Fader;

import org.dranevik.ms.android.MsAndroidLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A MIDI device switched to driver 6 builds the ButtonLayout surface, whose layout code looks its
 * fader up under the widget id "fdr".
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonLayoutTest {

    @Test(timeout = 120000)
    public void driverSixBuildsAFaderUnderItsWidgetId() {
        MsAndroidLauncher launcher = Robolectric.buildActivity(MsAndroidLauncher.class).create().start().resume().get();
        MixService hub = ((LauncherDelegate) launcher.application).config;
        // Wired as MidiDeviceManager.createDevice wires a device; the layer controller that it also
        // sets needs a loaded console session and is not read on this path.
        DependencyRepository context = new DependencyRepository();
        context.database = hub;
        Device device = new Device(null, "test-device");
        device.host = new ItemManager(context, device);

        // Saved settings switch drivers this way (Device.loadSettings), on the hub's queue.
        hub.eventBus.postAndWait(() -> device.setDriverId(6, false));

        assertTrue(device.protocol instanceof ButtonLayout);
        Control fader = device.host.items.findByName("fdr");
        assertTrue(fader instanceof Fader);
    }
}
