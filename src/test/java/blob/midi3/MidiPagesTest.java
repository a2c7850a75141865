package blob.midi3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.midi.IMidiDeviceListener;
import android.media.midi.IMidiDeviceOpenCallback;
import android.media.midi.IMidiDeviceServer;
import android.media.midi.IMidiManager;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiDeviceStatus;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import blob.androidmidi.MidiOutputDriver;
import blob.control3.Fader;
import blob.device5.Device;
import blob.device5.DriverSlot;
import blob.editor.FaderModeController;
import blob.midipanel.MidiLearnPanel;
import blob.screens.OfflineConsole;
import blob.settings.GeneralSettingsScreen;
import blob.uihints.AndroidMeterView;
import blob.usbmidi.UsbMidiTest;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.util.List;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * With MIDI on in App Setup and a MIDI device attached, the MIDI devices page opens and lists the
 * device's ports; a device made on them opens its output port through the system, and Learn on a
 * new fader control takes the control change that the device sends. The system's MIDI service is
 * handed in the way Android binds it (Robolectric's service manager), listing one device with an
 * input and an output port; the device server hands out its output port as a pipe (a FIFO here, as
 * the system's is a socket), on which the test writes the device's packets.
 */
@RunWith(RobolectricTestRunner.class)
public class MidiPagesTest {
    private OfflineConsole app;
    /** The device's end of its output port. */
    private RandomAccessFile output;

    @BeforeClass
    public static void loadMathNatives() {
        GdxNativesLoader.load();
    }

    @After
    public void stopTheService() throws IOException {
        if (app != null) {
            app.close();
        }
        if (output != null) {
            output.close();
        }
    }

    @Test
    public void midiDevicesPageListsTheDeviceAndLearnTakesItsControl() throws Exception {
        Bundle properties = new Bundle();
        properties.putString(MidiDeviceInfo.PROPERTY_MANUFACTURER, "M");
        properties.putString(MidiDeviceInfo.PROPERTY_PRODUCT, "P");
        MidiDeviceInfo device = new MidiDeviceInfo(MidiDeviceInfo.TYPE_USB, 1, 1, 1, new String[] {"in"},
                new String[] {"out"}, properties, false, MidiDeviceInfo.PROTOCOL_UNKNOWN);
        File pipe = new File(RuntimeEnvironment.getTempDirectory().create("midi").toFile(), "out0");
        new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor();
        output = new RandomAccessFile(pipe, "rw");
        ShadowServiceManager.addBinderService("midi", IMidiManager.class, new MidiService(device, new FileInputStream(pipe)));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.software.midi", true);

        app = new OfflineConsole(3, 0);
        // App Setup > Midi support: Android; leaving the setup starts the driver
        app.menu(5);
        ((GeneralSettingsScreen) app.stage.loader.currentActivity).appNode.putInt(3, "usbMidi");
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        for (int i = 0; i < 400 && app.mixService.midiDriver == null; i++) {
            Thread.sleep(50);
            app.idle();
        }
        app.menu(29);
        assertTrue(String.valueOf(app.stage.loader.currentActivity), app.stage.loader.currentActivity instanceof MidiDevicesPage);
        // the device's input and output port, named by manufacturer, product and port number
        assertTrue(hasPort(app.mixService.midiDriver.getItems()));
        assertTrue(hasPort(app.mixService.midiDriver.getListeners()));

        // MIDI > New device on its ports; Learn on a new fader control, and the device's fader moves
        Device pad = UsbMidiTest.newDevice(app, MidiOutputDriver.class);
        UsbMidiTest.newFader(app, pad);
        // a control index the device does not have: the page says so and goes back to the controls
        app.stage.loader.navigate(new MidiControlPage((AndroidMeterView) ((DeviceControlsPage) app.screen()).meterView, pad.id, 9));
        OfflineConsole.idle();
        assertTrue(String.valueOf(app.screen()), app.screen() instanceof DeviceControlsPage);
        ((DeviceControlsPage) app.screen()).selectControl(1);
        OfflineConsole.idle();
        MidiLearnPanel learn = ((FaderModeController) ((MidiControlPage) app.screen()).settingsPage).valuePicker;
        learn.onIntChanged(0);
        // (the MIDI read thread sets channel, controller and event one after another)
        for (int i = 0; i < 400 && !(learn.eventBinding.get().equals(2) && learn.channelBinding.get().equals(0)
                && learn.valueBinding.get().equals(7)); i++) {
            // one packet as the system's port carries it: type 1 (data), the message, a timestamp
            output.write(new byte[] {1, (byte) 0xb0, 7, (byte) (60 + i), 0, 0, 0, 0, 0, 0, 0, 0});
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        // control change, channel 1, controller 7
        assertEquals(2, learn.eventBinding.get());
        assertEquals(0, learn.channelBinding.get());
        assertEquals(7, learn.valueBinding.get());

        // silent mode written on two visits of the page, then Motorized: the top sends 127 again;
        // in silent mode on a 14-bit type, the shown range is the raw range sent
        Fader fader = ((FaderModeController) ((MidiControlPage) app.screen()).settingsPage).device;
        fader.setEventType(2);
        fader.setFaderMode(2);
        fader.setFaderMode(2);
        fader.setFaderMode(0);
        assertEquals(127, fader.toRawValue(1f));
        fader.setFaderMode(2);
        fader.setEventType(7);
        assertEquals(fader.toRawValue(0f), fader.range.denormalize(0f), 0f);
        assertEquals(16383, fader.range.denormalize(1f), 0f);

        // Duplicate with incremented values, of a control on the last controller: the copy keeps it
        fader.setFaderMode(0);
        fader.setEventType(2);
        fader.paramA = 127;
        app.stage.handleBack();
        OfflineConsole.idle();
        new ControlActionListener((DeviceControlsPage) app.screen(), 1, fader).onIntChanged(1);
        OfflineConsole.idle();
        assertEquals(127, pad.host.items.get(pad.host.items.size() - 1).paramA);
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
        private final FileInputStream outputPort;

        MidiService(MidiDeviceInfo device, FileInputStream outputPort) {
            this.device = device;
            this.outputPort = outputPort;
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
        public void openDevice(IBinder token, MidiDeviceInfo info, IMidiDeviceOpenCallback callback) throws RemoteException {
            callback.onDeviceOpened(new DeviceServer(), new Binder());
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
    
        /** The opened device: its output port 0 is the pipe; its input port is not opened. */
        private final class DeviceServer extends IMidiDeviceServer.Stub {
            @Override
            public FileDescriptor openInputPort(IBinder token, int portNumber) {
                return null;
            }

            @Override
            public FileDescriptor openOutputPort(IBinder token, int portNumber) throws RemoteException {
                try {
                    return outputPort.getFD();
                } catch (IOException e) {
                    throw new RemoteException(e.getMessage());
                }
            }

            @Override
            public void closePort(IBinder token) {
            }

            @Override
            public void closeDevice() {
            }

            @Override
            public int connectPorts(IBinder token, FileDescriptor fd, int outputPortNumber) {
                return 0;
            }

            @Override
            public MidiDeviceInfo getDeviceInfo() {
                return device;
            }

            @Override
            public void setDeviceInfo(MidiDeviceInfo deviceInfo) {
            }
        }
}
}
