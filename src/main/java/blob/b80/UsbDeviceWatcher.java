/*
 * Tracks USB MIDI ports per UsbDevice, keeping input ports and output ports in two maps of lists,
 * and hands them to a MidiDeviceManager listener. A helper from the usbmidi package, built with
 * this watcher, owns the device watcher and the attach and detach receivers. start switches these
 * on and refreshes the device list; clear switches them off and closes every port. removeInputs
 * and removeOutputs close drivers and notify the listener, but leave the map entries in place.
 */
package blob.b80;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import blob.events2.MixerEventListener;
import blob.device5.MidiInPort;
import blob.device5.MidiOutPort;
import blob.device5.Driver;
import blob.mididump.MidiDumpLogger;
import blob.items2.ItemSource;
import blob.items2.MidiDeviceManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class UsbDeviceWatcher implements ItemSource {
   public final MidiDeviceManager listener;
   public final blob.usbmidi.MidiDeviceManager receiverHelper;
   public final HashMap inputsByDevice;
   public final HashMap outputsByDevice;
   public final UsbManager usbManager;

   public UsbDeviceWatcher(Context context, MidiDeviceManager listener) {
      super();
      this.inputsByDevice = new HashMap();
      this.outputsByDevice = new HashMap();
      this.listener = listener;
      Object service = context.getSystemService("usb");
      this.usbManager = (UsbManager)service;
      // The helper is handed this watcher as well as the context and UsbManager.
      this.receiverHelper = new blob.usbmidi.MidiDeviceManager(context, this.usbManager, this);
   }

   public final void removeInputs(UsbDevice device) {
      List ports = (List)this.inputsByDevice.get(device);
      if(ports != null) {
         for(Object item : ports) {
            MidiInPort port = (MidiInPort)item;
            Driver driver = port.driver;
            if(driver != null) {
               driver.close();
               // Nulling the driver after close means a second pass over the same port skips the
               // close, since the null check above guards it.
               port.driver = null;
            }

            MixerEventListener sink = port.sink;
            if(MidiDumpLogger.dumpEnabled && sink instanceof MidiDumpLogger) {
               ((MidiDumpLogger)sink).stopDump();
            }

            this.listener.onTargetAdded(port);
         }
      }

   }

   public final void removeOutputs(UsbDevice device) {
      List ports = (List)this.outputsByDevice.get(device);
      if(ports != null) {
         for(Object item : ports) {
            MidiOutPort port = (MidiOutPort)item;
            Driver driver = port.driver;
            if(driver != null) {
               driver.close();
               port.driver = null;
            }

            this.listener.onElementChanged(port);
         }
      }

   }

   @Override
   public final void clear() {
      blob.usbmidi.MidiDeviceManager helper = this.receiverHelper;
      Context context = helper.context;
      blob.usbmidi.MidiDeviceManager.DeviceWatcher watcher = helper.watcher;
      watcher.run = false;
      watcher.interrupt();

      // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
      // registered, as when start skipped registration because there was no UsbManager. Catching
      // it lets clear still go on to close the ports.
      try {
         context.unregisterReceiver(helper.attachReceiver);
      } catch (IllegalArgumentException e) {
         // receiver was not registered
      }

      try {
         context.unregisterReceiver(helper.detachReceiver);
      } catch (IllegalArgumentException e) {
         // receiver was not registered
      }

      for(UsbDevice device : (Set<UsbDevice>)this.inputsByDevice.keySet()) {
         this.removeInputs(device);
      }

      // The map is cleared only after the loop: removeInputs leaves entries in place, and clearing
      // during the keySet iteration would throw ConcurrentModificationException.
      this.inputsByDevice.clear();

      for(UsbDevice device : (Set<UsbDevice>)this.outputsByDevice.keySet()) {
         this.removeOutputs(device);
      }

      this.outputsByDevice.clear();
   }

   @Override
   public final Collection<MidiOutPort<?>> getItems() {
      ArrayList list = new ArrayList();

      // The lists from all devices are copied into one new list, so callers cannot change the maps
      // through it.
      for(List ports : (Collection<List>)this.outputsByDevice.values()) {
         list.addAll(ports);
      }

      return list;
   }

   @Override
   public final Collection<MidiInPort> getListeners() {
      ArrayList list = new ArrayList();

      for(List ports : (Collection<List>)this.inputsByDevice.values()) {
         list.addAll(ports);
      }

      return list;
   }

   @Override
   public final void start() {
      blob.usbmidi.MidiDeviceManager helper = this.receiverHelper;
      // Without a UsbManager, nothing is started or registered.
      if(helper.usbManager != null) {
         Context context = helper.context;
         blob.usbmidi.MidiDeviceManager.DeviceWatcher watcher = helper.watcher;
         watcher.run = true;
         watcher.start();
         context.registerReceiver(helper.attachReceiver, new IntentFilter("android.hardware.usb.action.USB_DEVICE_ATTACHED"));
         context.registerReceiver(helper.detachReceiver, new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED"));
         // Devices that are already attached are picked up by refreshDevices after the receivers
         // are in place.
         helper.refreshDevices();
      }

   }
}
