/*
 * Requests USB permission for one device and, when the answer arrives, sets up its MIDI ports.
 * requestPermission marks a request as pending, which makes the DeviceWatcher hold back further
 * requests, and registers this receiver for the permission action. onReceive unregisters it,
 * builds input and output ports over one shared connection if permission was granted, then clears
 * the pending flag and wakes the watcher to handle the next device.
 */
package blob.usbmidi;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.device5.MidiPortGroup;
import blob.b80.UsbDeviceWatcher;
import blob.usb.UsbReader;
import blob.usb.UsbWriter;
import blob.license.UsbNetUtils;

import java.util.ArrayList;

public final class PermissionReceiver extends BroadcastReceiver
{
    public final Context context;
    public final UsbManager usbManager;
    public final MidiDeviceManager deviceManager;
    /**
     * While true, DeviceWatcher pops no further device, so only one request is outstanding at a
     * time.
     */
    public boolean permissionPending;

    public PermissionReceiver(Context context, UsbManager usbManager, MidiDeviceManager deviceManager)
    {
        this.permissionPending = false;
        this.context = context;
        this.usbManager = usbManager;
        this.deviceManager = deviceManager;
    }

    public final void requestPermission(UsbDevice device)
    {
        permissionPending = true;
        // Above Android O, registration goes through CompatHelper with the not-exported flag;
        // older versions register without it.
        if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.O ) {
            CompatHelper.registerUsbReceiver(context,this, new IntentFilter("org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION"));
        }
        else
        {
            context.registerReceiver(this, new IntentFilter("org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION"));
        }

        final Intent intent = new Intent("org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION");
        // Naming the app's own package keeps the permission result broadcast within this app.
        intent.setPackage(context.getPackageName());
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
            PendingIntent.FLAG_MUTABLE);
        usbManager.requestPermission(device, pendingIntent);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Unregistering first pairs each registration from requestPermission with exactly one
        // callback.
        context.unregisterReceiver(this);
        if (!"org.dranevik.mixingstation.lib.USB_PERMISSION_GRANTED_ACTION".equals(intent.getAction()))
            return;
        final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            // When permission is denied, the device is neither attached nor still queued, so the
            // next refreshDevices queues it again.
            deviceManager.attachedDevices.add(device);
            final UsbDeviceWatcher deviceRegistry = deviceManager.deviceRegistry;
            final blob.items2.MidiDeviceManager midiHub = deviceRegistry.listener;
            // The connection is opened through the registry's UsbManager; if it is null, the
            // device stays attached but gets no ports.
            final UsbDeviceConnection connection = deviceRegistry.usbManager.openDevice(device);
            if (connection != null) {
                final ArrayList<DeviceFilter> deviceFilters = DeviceFilters.DEFAULT.getDeviceFilters();

                /* one input port per interface with a matching IN endpoint */
                final ArrayList<MidiInPort> inputs = new ArrayList<MidiInPort>();
                final int interfaceCount = device.getInterfaceCount();
                for (int ifaceIdx = 0; ifaceIdx < interfaceCount; ifaceIdx++) {
                    final UsbInterface iface = device.getInterface(ifaceIdx);
                    final UsbEndpoint endpoint = UsbNetUtils.findEndpoint(device, iface, UsbConstants.USB_DIR_IN, deviceFilters);
                    if (endpoint != null) {
                        final MidiInPort input = new MidiInPort();
                        // Every reader and writer below shares this single connection, one per
                        // matching interface and direction.
                        input.driver = new UsbReader(input, connection, iface, endpoint);
                        inputs.add(input);
                    }
                }
                if (!inputs.isEmpty()) {
                    deviceRegistry.inputsByDevice.put(device, inputs);
                    for (final MidiInPort input : inputs) {
                        // Added ports are reported through onTargetRemoved, as MidiDeviceWatcher does.
                        midiHub.onTargetRemoved(input);
                    }
                }

                /* one output port per interface with a matching OUT endpoint */
                final ArrayList<MidiOutPort> outputs = new ArrayList<MidiOutPort>();
                final int outInterfaceCount = device.getInterfaceCount();
                for (int ifaceIdx = 0; ifaceIdx < outInterfaceCount; ifaceIdx++) {
                    final UsbInterface iface = device.getInterface(ifaceIdx);
                    final UsbEndpoint endpoint = UsbNetUtils.findEndpoint(device, iface, UsbConstants.USB_DIR_OUT, deviceFilters);
                    if (endpoint != null) {
                        final MidiPortGroup output = new MidiPortGroup();
                        // Output ports are MidiPortGroup objects whose UsbWriter is set through
                        // setOutput, and each is reported to the hub through onElementRemoved.
                        output.setOutput(new UsbWriter(output, connection, iface, endpoint));
                        outputs.add(output);
                    }
                }
                if (!outputs.isEmpty()) {
                    deviceRegistry.outputsByDevice.put(device, outputs);
                    for (final MidiOutPort output : outputs) {
                        midiHub.onElementRemoved(output);
                    }
                }
            }
        }
        // Clearing the flag and interrupting the watcher lets it request the next queued device
        // right away instead of after its twenty-second sleep.
        permissionPending = false;
        deviceManager.watcher.interrupt();
    }
}
