/*
 * Tracks USB MIDI devices. Attach and detach broadcasts both call refreshDevices, which lists the
 * devices, keeps those with an interface whose IN or OUT endpoint matches the default filters, and
 * pushes them onto the watcher's pendingRemovals stack. The DeviceWatcher thread pops one device
 * at a time, only while PermissionReceiver has no request pending, and asks for permission; ports
 * are created when permission is granted. Devices no longer listed are dropped from
 * attachedDevices, from the registry's port maps and from the queue.
 */
package blob.usbmidi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import blob.tracking.Tracker;
import blob.tracking.TrackerBroadcast;
import blob.b80.UsbDeviceWatcher;
import blob.license.UsbNetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public final class MidiDeviceManager
{
    public final UsbManager usbManager;
    public final Context context;
    public final UsbDeviceWatcher deviceRegistry;
    /**
     * Requests are only issued once this thread has been started; the device stack it owns is the
     * lock shared with PermissionReceiver's callbacks.
     */
    public final DeviceWatcher watcher;
    /**
     * Holds devices whose permission was granted; PermissionReceiver adds to it and refreshDevices
     * removes from it.
     */
    public final ArrayList<UsbDevice> attachedDevices = new ArrayList<UsbDevice>();


    public MidiDeviceManager(Context context,UsbManager usbManager,UsbDeviceWatcher deviceRegistry)
    {
        this.context=context;
        this.usbManager = usbManager;
        this.deviceRegistry = deviceRegistry;

        PermissionReceiver permissionReceiver=new PermissionReceiver(context,usbManager,this);
        watcher = new DeviceWatcher(permissionReceiver);
    }

    public final AttachReceiver attachReceiver = new AttachReceiver();
    public final class AttachReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // Broadcasts with any other action leave device state untouched.
            if ( !"android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(intent.getAction())) {

                return;
            }

            refreshDevices();
        }
    }

    public final DetachReceiver detachReceiver = new DetachReceiver();
    public final class DetachReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if ( !"android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction()))
            {
                return;
            }
            refreshDevices();
        }
    };


    public final void refreshDevices()
    {
        HashMap<String, UsbDevice> currentDevices;
        try
        {
            currentDevices = usbManager.getDeviceList();
        }
        catch (NullPointerException npe)
        {
            // If the device list cannot be read, the refresh ends with no changes.
            return;
        }
        ArrayList<UsbDevice> newDevices = new ArrayList<UsbDevice>();
        final ArrayList<DeviceFilter> deviceFilters = DeviceFilters.DEFAULT.getDeviceFilters();

        /* find devices with matching endpoints */
        for (final UsbDevice device : currentDevices.values()) {
            // Skipping devices that are already queued or attached keeps repeated attach
            // broadcasts from queueing the same device twice.
            if ( watcher.pendingRemovals.contains(device) ) continue;
            if ( attachedDevices.contains(device) ) continue;

            final HashSet<UsbInterface> matchedInterfaces = new HashSet<UsbInterface>();
            final int interfaceCount = device.getInterfaceCount();
            for (int ifaceIdx = 0; ifaceIdx < interfaceCount; ifaceIdx++) {
                final UsbInterface iface = device.getInterface(ifaceIdx);
                // An interface counts if it has a matching endpoint in either direction, and only
                // whether the set is empty is used afterwards.
                if (UsbNetUtils.findEndpoint(device, iface, UsbConstants.USB_DIR_IN, deviceFilters) != null) {
                    matchedInterfaces.add(iface);
                }
                if (UsbNetUtils.findEndpoint(device, iface, UsbConstants.USB_DIR_OUT, deviceFilters) != null) {
                    matchedInterfaces.add(iface);
                }
            }
            final Set<UsbInterface> matchedInterfacesSet = Collections.unmodifiableSet(matchedInterfaces);
            if (!matchedInterfacesSet.isEmpty()) {
                newDevices.add(device);
            } else {
                device.getVendorId();
                device.getProductId();
                device.getDeviceId();

                // A device with no matching interface is not queued; instead every registered
                // tracker has startSession called.
                Tracker[] tracker = TrackerBroadcast.trackers;
                int rows = tracker.length;
                for(int i=0; i<rows; i++ )
                {
                    tracker[i].startSession();
                }
            }

        }

        /* queue new devices for a permission request, streams are set up on grant */
        for (UsbDevice newDevice : newDevices) {
            // The push locks on the stack, as the watcher does, so it cannot interleave with the
            // watcher's pop.
            synchronized (watcher.pendingRemovals) {
                watcher.pendingRemovals.add(newDevice);
            }
            // The interrupt wakes the watcher from its sleep so the new device is handled without
            // waiting out the full interval.
            watcher.interrupt();
        }

        /* tear down any previously set up streams for missing devices */
        final ArrayList<UsbDevice> removedDevices = new ArrayList<UsbDevice>();
        // Missing devices are collected first and removed afterwards, because removing from
        // attachedDevices while looping over it would throw ConcurrentModificationException.
        for (final UsbDevice attachedDev : attachedDevices)
            if (!currentDevices.containsValue(attachedDev)) removedDevices.add(attachedDev);
        for (final UsbDevice removedDevice : removedDevices) {
            attachedDevices.remove(removedDevice);
            deviceRegistry.removeInputs(removedDevice);
            deviceRegistry.inputsByDevice.remove(removedDevice);
            deviceRegistry.removeOutputs(removedDevice);
            deviceRegistry.outputsByDevice.remove(removedDevice);
            // A removed device is also taken off the queue so that no permission request is made
            // for it later.
            watcher.forgetDevice(removedDevice);
        }
    }

    /**
     * A background thread that issues permission requests one at a time from the stack of queued
     * devices.
     */
    public static final class DeviceWatcher extends Thread
    {
        public final PermissionReceiver permissionRequester;
        public final Stack<UsbDevice> pendingRemovals;
        public boolean run;

        public DeviceWatcher(PermissionReceiver permissionReceiver)
        {
            super("MidiDeviceWatcher");
            this.run = true;
            this.pendingRemovals = new Stack<UsbDevice>();
            this.permissionRequester = permissionReceiver;
        }

        /* an interrupt only cuts the current wait short */
        @Override
        public final void run()
        {
            try {
                // After an initial five-second wait, each pass handles at most one device and then
                // sleeps for twenty seconds.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
            }
            while (true) {
                // Setting run to false ends the thread at its next pass.
                if (!this.run)
                    return;
                synchronized (pendingRemovals) {
                    if ( !permissionRequester.permissionPending ) {
                        if (!pendingRemovals.isEmpty()) {
                            // Stack order means the most recently queued device is asked about
                            // first.
                            final UsbDevice device = pendingRemovals.pop();
                            permissionRequester.requestPermission(device);
                        }
                    }
                }
                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Removes the device from the queue if it is there, under the same lock as the watcher's
         * pop.
         */
        public final void forgetDevice(UsbDevice device) {
            synchronized (pendingRemovals) {
                pendingRemovals.remove(device);
            }
        }
    };
}
