package blob.midi3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.midi.IMidiDeviceListener;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.os.Bundle;
import android.os.IBinder;

import blob.device5.DriverSlot;
import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.List;

import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * With MIDI on in App Setup and a MIDI device attached, the MIDI devices page opens and lists the
 * device's ports. The system's MIDI service is handed in the way Android binds it (Robolectric's
 * service manager), listing one device with an input and an output port.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiPagesTest {
    private OfflineConsole app;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void midiDevicesPageListsTheDevice() throws Exception {
        Bundle properties = new Bundle();
        properties.putString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "M");
        properties.putString(MidiDeviceInfo.PROPERTY_PRODUCT, "P");
        MidiDeviceInfo device = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 1, 1, 1, new String[] {"in"},
                new String[] {"out"}, properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        ShadowServiceManager.addBinderService("midi", IMidiManager.class, new MidiService(device));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.midi", true);

        app = new OfflineConsole(3, 0);
        // App Setup > Midi support: Android; leaving the setup starts the driver
        app.menu(5);
        ((GeneralSettingsScreen) app.stage.loader.currentActivity).appNode.putInt(3, "usbMidi");
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        for (int i = 0; i < 100 && app.mixService.midiDriver == null; i++) {
            Thread.sleep(50);
            app.idle();
        }
        app.menu(29);
        assertTrue(String.valueOf(app.stage.loader.currentActivity), app.stage.loader.currentActivity instanceof MidiDevicesPage);
        // the device's input and output port, named by manufacturer, product and port number
        assertTrue(hasPort(app.mixService.midiDriver.getItems()));
        assertTrue(hasPort(app.mixService.midiDriver.getListeners()));
    }

    private static boolean hasPort(List<?> ports) {
        for (Object port : ports) {
            if (port instanceof DriverSlot && "MP-0".equals(((DriverSlot<?>) port).suffix)) {
                return true;
            }
        }
        return false;
    }

    /** The system's MIDI service with one attached device. */
    private static final class MidiService extends IMidiManager.Stub {
        private final MidiDeviceInfo device;

        MidiService(MidiDeviceInfo device) {
            this.device = device;
        }

        @Override
        public MidiDeviceInfo[] getDevices() {
            return new MidiDeviceInfo[] {device};
        }

        @Override
        public MidiDeviceInfo[] getDevicesForTransport(int transport) {
            return new MidiDeviceInfo[] {device};
        }

        @Override
        public void registerListener(IBinder token, IMidiDeviceListener listener) {
        }

        @Override
        public void unregisterListener(IBinder token, IMidiDeviceListener listener) {
        }

        @Override
        public void openDevice(IBinder token, MidiDeviceInfo info, IMidiDeviceOpenCallback callback) {
        }

        @Override
        public void openBluetoothDevice(IBinder token, android.bluetooth.BluetoothDevice bluetoothDevice, IMidiDeviceOpenCallback callback) {
        }

        @Override
        public void closeDevice(IBinder clientToken, IBinder deviceToken) {
        }

        @Override
        public MidiDeviceInfo registerDeviceServer(IMidiDeviceServer server, int inputPortCount, int outputPortCount,
                String[] inputPortNames, String[] outputPortNames, Bundle properties, int type, int defaultProtocol) {
            return null;
        }

        @Override
        public void unregisterDeviceServer(IMidiDeviceServer server) {
        }

        @Override
        public MidiDeviceInfo getServiceDeviceInfo(String packageName, String className) {
            return null;
        }

        @Override
        public MidiDeviceStatus getDeviceStatus(MidiDeviceInfo deviceInfo) {
            return null;
        }

        @Override
        public void setDeviceStatus(IMidiDeviceServer server, MidiDeviceStatus status) {
        }

        @Override
        public void updateTotalBytes(IMidiDeviceServer server, int inputBytes, int outputBytes) {
        }
    }
}
