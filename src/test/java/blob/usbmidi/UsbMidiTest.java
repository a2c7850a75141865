package blob.usbmidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Parcelable;

import blob.b80.UsbDeviceWatcher;
import blob.binding7.Slot;
import blob.channel.CurrentChannelAction;
import blob.channelactions.ActionPage;
import blob.channeltree.ChannelNode;
import blob.control3.Fader;
import blob.customization.ActionTimeline;
import blob.device5.Device;
import blob.device5.MidiInPort;
import blob.editor.FaderModeController;
import blob.listing.Item;
import blob.midi3.DeviceControlsPage;
import blob.midi3.MidiControlPage;
import blob.midi3.MidiDevicesPage;
import blob.midipanel.MidiLearnPanel;
import blob.module.ProcessorModule;
import blob.popup.ChoicePopup;
import blob.screens.OfflineConsole;
import blob.setting.NumericSetting;
import blob.settings.GeneralSettingsScreen;
import blob.strip5.SoloButton;
import blob.ui.panel.ParentPanel;
import blob.uihints.AndroidMeterView;
import blob.usb.UsbReader;
import blob.usb.UsbTransport;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbRequest;

/**
 * A USB MIDI device (audio class, MIDI streaming subclass, one bulk IN and one bulk OUT endpoint)
 * handed in as Android would: listed by the USB service, the permission granted by the broadcast
 * the system sends, its packets read through Robolectric's USB connection. With App Setup > Midi
 * support on "Raw usb", the MIDI devices page makes a device on its ports; a new fader control
 * gets an action (Current channel, Value > Main > Fader, with a channel selected), Learn on its
 * page takes the control change that the device sends, and the next such message sets the
 * control's value and the channel's fader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbMidiTest.DeviceDescriptor.class, UsbMidiTest.Request.class})
public class UsbMidiTest {
    /** The device descriptor that the kernel hands a connection (no string indexes); a connection once closed stays closed. */
    @Implements(UsbDeviceConnection.class)
    public static class DeviceDescriptor extends ShadowUsbDeviceConnection {
        boolean closed;

        @Implementation
        protected byte[] getRawDescriptors() {
            return new byte[18];
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    /** A read as Android does it: the buffer's position is ignored and the data lands at 0; none on a closed connection. */
    @Implements(UsbRequest.class)
    public static class Request extends ShadowUsbRequest {
        UsbDeviceConnection connection;

        @Implementation
        protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            this.connection = connection;
            return super.initialize(connection, endpoint);
        }

        @Implementation
        protected boolean queue(ByteBuffer buffer, int length) {
            buffer.position(0);
            return !((DeviceDescriptor) Shadow.extract(connection)).closed && super.queue(buffer, length);
        }
    }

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
    public void midiLearnTakesTheControlOfAUsbDevice() throws Exception {
        UsbDevice usb = attachMidiDevice();
        app = new OfflineConsole(3, 0);
        app.menu(5);
        ((GeneralSettingsScreen) app.screen()).appNode.putInt(1, "usbMidi");
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        for (int i = 0; i < 400 && app.mixService.midiDriver == null; i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        // the driver asks for the permission; the system answers with its broadcast
        for (int i = 0; i < 400 && !permissionAsked(); i++) {
            Thread.sleep(50);
        }
        Intent granted = new Intent("org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION");
        granted.putExtra(UsbManager.EXTRA_DEVICE, usb);
        granted.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        RuntimeEnvironment.getApplication().sendBroadcast(granted);
        OfflineConsole.idle();

        // MIDI > New device on the USB ports (listed first); its controls: a new fader, an action for
        // it (Add Action opens the action page, which adds one to the fader's main slot)
        app.menu(29);
        Device device = newDevice(app, UsbTransport.class);
        Fader fader = newFader(app, device);
        DeviceControlsPage controls = (DeviceControlsPage) app.screen();
        // a channel tapped on the mixer screen is the app's selection, which "Current channel" follows
        ProcessorModule channel = app.mixService.currentSession.channels[1];
        app.mixService.selection.channelSelection.set(channel, null);
        controls.selectedIndex.set(1, controls);
        OfflineConsole.idle();
        for (ActionTimeline.ActionStrip strip : OfflineConsole.find(controls.controlsView.surface, ActionTimeline.ActionStrip.class, new ArrayList<>())) {
            for (SoloButton button : OfflineConsole.find(strip, SoloButton.class, new ArrayList<>())) {
                if ("Add Action".equals(button.textLabel.text)) {
                    button.onIntChanged(0);
                }
            }
        }
        OfflineConsole.idle();
        assertTrue(String.valueOf(app.screen()), app.screen() instanceof ActionPage);
        // its parameter, picked in the page's tree: Value > Main > Fader
        ParentPanel tree = ((ActionPage) app.screen()).settings.previewPanel;
        // (numbered entries show their number from 1, in order: Value > Groups > DCA)
        pick(tree, "Value", "Groups");
        pick(tree, "Groups", "DCA");
        assertEquals("[1, 2, 3, 4, 5, 6]", entries(tree, "DCA").toString());
        pick(tree, "Value", "Main");
        pick(tree, "Main", "Fader");
        app.stage.handleBack();
        OfflineConsole.idle();
        assertEquals(1, fader.actionSlots.get(0).actions.size());

        // the fader's page: Learn, then the device's fader moves
        ((DeviceControlsPage) app.screen()).selectControl(1);
        OfflineConsole.idle();
        MidiLearnPanel learn = ((FaderModeController) ((MidiControlPage) app.screen()).settingsPage).valuePicker;
        learn.onIntChanged(0);
        ShadowUsbDeviceConnection connection = Shadow.extract(((UsbTransport) device.state.driver).connection);
        connection.writeIncomingData(move(7, 100));
        // (the USB read thread sets channel, controller and event one after another)
        for (int i = 0; i < 400 && !(learn.eventBinding.get().equals(2) && learn.channelBinding.get().equals(0)
                && learn.valueBinding.get().equals(7)); i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        // control change, channel 1, controller 7
        assertEquals(2, learn.eventBinding.get());
        assertEquals(0, learn.channelBinding.get());
        assertEquals(7, learn.valueBinding.get());

        // away from its page, the mapped message sets the fader control's value
        app.stage.handleBack();
        OfflineConsole.idle();
        Slot<Float> level = channel.root.getOrCreateChild("mix.lvl").getValueBinding();
        float before = level.get();
        connection.writeIncomingData(move(7, 60));
        // (the USB read thread sets the control's value, then runs its action)
        CurrentChannelAction action = (CurrentChannelAction) fader.actionSlots.get(0).actions.get(0);
        for (int i = 0; i < 400 && (fader.currentValue != 60
                || Math.abs(((NumericSetting<?>) action.data).readFloat() - fader.toNormalized(60)) > 0.01f
                || Math.abs(level.get() - before) <= 0.01f); i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        assertEquals(60, fader.currentValue);
        // and, through its action, the selected channel's fader
        assertSame(channel, action.channel);
        // (mix.lvl resolves to the main mix's level under the channel's levelData: the model's fader slot)
        assertSame(level, action.node.getValueBinding());
        assertEquals(fader.toNormalized(60), ((NumericSetting<?>) action.data).readFloat(), 0.01f);
        assertNotEquals(before, level.get(), 0.01f);
    }

    @Test
    public void twoUsbDevicesAreBothSetUp() throws Exception {
        UsbDevice[] usb = {attachMidiDevice("/dev/bus/usb/001/002"), attachMidiDevice("/dev/bus/usb/001/003")};
        startUsbMidi();
        grant(usb);
        grant(usb);
        assertEquals(2, ((UsbDeviceWatcher) app.mixService.midiDriver.subHandlers.get(0)).inputsByDevice.size());
    }

    @Test
    public void aUsbDeviceIsStillReadAfterItsProtocolChanges() throws Exception {
        UsbDevice usb = attachMidiDevice();
        startUsbMidi();
        grant(usb);
        app.menu(29);
        Device device = newDevice(app, UsbTransport.class);
        // Edit: another protocol, which closes and reopens the device's ports
        Item<Device> row = new Item<>();
        row.value = device;
        ((MidiDevicesPage) app.screen()).accept(0, row);
        OfflineConsole.idle();
        MidiDevicesPage.DeviceEditor editor = app.popup(MidiDevicesPage.DeviceEditor.class);
        editor.protocolValue.set(1, null);
        editor.onIntChanged(0);
        UsbReader reader = (UsbReader) device.state.driver;
        for (int i = 0; i < 400 && device.protocol.itemCount() != 1; i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        // (the ports reopen once the new protocol has started: the device's output is set again)
        Thread.sleep(200);
        for (int i = 0; i < 400 && (device.activeState == Device.EMPTY_OUTPUT || device.pendingTask != null || !reader.running); i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
        Shadow.<ShadowUsbDeviceConnection>extract(reader.connection).writeIncomingData(move(7, 100));
        for (int i = 0; i < 100 && reader.stats.first == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(64, reader.stats.first);
    }

    /** App Setup > Midi support on "Raw usb"; the app starts its MIDI driver. */
    private void startUsbMidi() throws InterruptedException {
        app = new OfflineConsole(3, 0);
        app.menu(5);
        ((GeneralSettingsScreen) app.screen()).appNode.putInt(1, "usbMidi");
        app.stage.loader.navigate(app.stage.loader.app.getComponent(6));
        for (int i = 0; i < 400 && app.mixService.midiDriver == null; i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
        }
    }

    /** The driver asks for the permission of one of the devices; the system answers with its broadcast. */
    private void grant(UsbDevice... usb) throws InterruptedException {
        for (int i = 0; i < 400 && !permissionAsked(); i++) {
            Thread.sleep(50);
        }
        blob.usbmidi.MidiDeviceManager manager = ((UsbDeviceWatcher) app.mixService.midiDriver.subHandlers.get(0)).receiverHelper;
        for (UsbDevice device : usb) {
            if (!manager.watcher.pendingRemovals.contains(device) && !manager.attachedDevices.contains(device)) {
                Intent granted = new Intent("org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION");
                granted.putExtra(UsbManager.EXTRA_DEVICE, device);
                granted.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
                RuntimeEnvironment.getApplication().sendBroadcast(granted);
                OfflineConsole.idle();
                return;
            }
        }
    }

    /** On the MIDI page: New device "Pad" on the input that the given driver reads, General Midi. */
    public static Device newDevice(OfflineConsole app, Class<?> driver) throws InterruptedException {
        ((MidiDevicesPage) app.screen()).onIntChanged(-1);
        OfflineConsole.idle();
        MidiDevicesPage.DeviceEditor editor = app.popup(MidiDevicesPage.DeviceEditor.class);
        for (int i = 0; i < editor.inputPicker.inputDevices.size(); i++) {
            if (driver.isInstance(((MidiInPort) editor.inputPicker.inputDevices.get(i)).driver)) {
                editor.inputPicker.inputIndex.set(i, null);
            }
        }
        editor.nameValue.set("Pad", null);
        editor.protocolValue.set(0, null);
        editor.onIntChanged(0);
        Device device = null;
        for (int i = 0; i < 400 && (device == null || !driver.isInstance(device.state.driver)); i++) {
            Thread.sleep(50);
            OfflineConsole.idle();
            device = app.mixService.midiDriver.devices.isEmpty() ? null : app.mixService.midiDriver.devices.get(0);
        }
        assertEquals("Pad", device.name);
        assertTrue(driver.isInstance(device.state.driver));
        return device;
    }

    /** The device's controls page, a new fader control (its page opens; back to the controls). */
    public static Fader newFader(OfflineConsole app, Device device) {
        app.stage.loader.navigate(new DeviceControlsPage((AndroidMeterView) ((MidiDevicesPage) app.screen()).meterView, device.id));
        OfflineConsole.idle();
        ((DeviceControlsPage) app.screen()).new NewControlMenu().onIntChanged(0);
        OfflineConsole.idle();
        app.popup(ChoicePopup.class).onIntChanged(0);
        OfflineConsole.idle();
        app.stage.handleBack();
        OfflineConsole.idle();
        return (Fader) ((DeviceControlsPage) app.screen()).controlSet.items.get(1);
    }

    /** Taps the entry named item in the tree's list of the node named list. */
    private static void pick(ParentPanel tree, String list, String item) {
        for (ParentPanel.NestedPanel panel : OfflineConsole.find(tree, ParentPanel.NestedPanel.class, new ArrayList<>())) {
            for (int i = 0; list.equals(panel.model.key) && i < panel.model.children.size(); i++) {
                if (item.equals(((ChannelNode) panel.model.children.get(i)).key)) {
                    panel.children6.onIntChanged(i);
                }
            }
        }
        OfflineConsole.idle();
    }

    /** The entries of the tree's list of the node named list. */
    private static List<Object> entries(ParentPanel tree, String list) {
        List<Object> entries = new ArrayList<>();
        for (ParentPanel.NestedPanel panel : OfflineConsole.find(tree, ParentPanel.NestedPanel.class, new ArrayList<>())) {
            for (int i = 0; list.equals(panel.model.key) && i < panel.model.children.size(); i++) {
                entries.add(((ChannelNode) panel.model.children.get(i)).key);
            }
        }
        return entries;
    }

    private static boolean permissionAsked() {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION")) {
                return true;
            }
        }
        return false;
    }

    private static UsbDevice attachMidiDevice() {
        return attachMidiDevice("/dev/bus/usb/001/002");
    }

    private static UsbDevice attachMidiDevice(String name) {
        UsbInterface midi = new UsbInterface(0, 0, "MIDI", 1, 3, 0);
        midi.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new Parcelable[] {midi});
        UsbDevice device = new UsbDevice.Builder(name, 0x1234, 1, 0, 0, 0, "", "", "1",
                new UsbConfiguration[] {configuration}, "", false, false, true, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** A fader moved on the device: 16 control changes (one full 64-byte USB packet) up to the value. */
    private static byte[] move(int controller, int value) {
        byte[] packet = new byte[64];
        for (int i = 0; i < 16; i++) {
            packet[4 * i] = 0x0b;
            packet[4 * i + 1] = (byte) 0xb0;
            packet[4 * i + 2] = (byte) controller;
            packet[4 * i + 3] = (byte) (value - 15 + i);
        }
        return packet;
    }
}
