/*
 * Links the mixer to a remote rack host over a UDP multicast socket on one network interface, and
 * persists its Config as "sr.json" through the PresetSource methods. connect creates a
 * SnapshotManager, requires the interface to carry exactly one IPv6 address and starts an OSC
 * listener. It then joins the group, reapplies the three stored toggles and hooks the latency
 * value. disconnect undoes all of this and clears rack. While connected, channel selection changes
 * reach onValueChanged, which asks the host to show the linked rack. The snapshot and tap-time
 * toggles each replace a helper that must be released before a new one is made. Mixer connect and
 * reconnect transitions restart the link when the config is active.
 */
package org.dranevik.mixingstation.integrations.superrack;

import blob.binding.EffectRack;
import blob.connection2.TransitionKind;
import blob.connection2.Transition;
import blob.connection2.TransitionListener;
import blob.consumer.RackPairConsumer;
import blob.consumer.RackParamConsumer;
import blob.consumer.RackSelectConsumer;
import blob.handlers.DataFactory;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.menu2.MenuItemList;
import blob.settings7.Token;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.net3.NetException;
import blob.net3.TcpTransport;
import blob.net3.UdpTransport;
import blob.notify.MixService;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.ScaledParameter;
import blob.param.curve.FormattedLabel;
import blob.preset3.PresetSource;
import blob.socketserver.ServerController;
import blob.timer2.ThrottledTicker;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.wavesremote.SnapshotManager;
import blob.wavesremote.WavesRemoteClient;

import java.io.File;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.dranevik.mixingstation.core.data.console.layer.dto.ChannelRef;

public final class SuperRack implements PresetSource, Callback, TransitionListener {
   public final Config config = new Config();
   public SnapshotManager rack;
   public final ValueHolder racksOpenFlag = new ValueHolder(Boolean.valueOf(false));
   /**
    * Becomes true as the last step of connect and false as the first step of disconnect.
    */
   public final ValueHolder connectionFlag = new ValueHolder(Boolean.valueOf(false));
   public final NumericValue latencyMs;
   public final MixService context;
   public SnapshotHighlighter snapshotSync;
   public TapTimeSync tapSync;
   /**
    * Added to latencyMs in connect and removed in disconnect.
    */
   public final RackParamConsumer latencyListener = new RackParamConsumer(0, this);
   public NetworkInterface networkInterface;

   @Override
   public int getRevision() {
      return 5;
   }

   public SuperRack(MixService context, NetworkInterface networkInterface) {
      ScaledParameter scale = new FormattedLabel(150.0F, 2700.0F, 5.0F, " ms", 0, "", 0.5F);
      scale.selectedIndex = 1;
      this.latencyMs = ValueHolder.createNumeric(1000.0F, scale);
      this.context = context;
      this.networkInterface = networkInterface;
   }

   /**
    * Uses the first link whose ref equals the selected strip's ref. If that link's rack number is
    * 0 or less, the search stops without sending, and later links for the same channel are never
    * consulted. For example, rack number 3 sends id 2.
    */
   @Override
   public void onValueChanged(Object originator, Object value) {
      ProcessorModule param = (ProcessorModule)originator;
      SnapshotManager rack = this.rack;
      // Without a rack, which is the case before connect and after disconnect, selection changes
      // are ignored.
      if (rack != null) {
         ChannelRef ref = ChannelRef.fromStrip(param);

         for (Config.RackLink link : this.config.links) {
            if (!link.ref.equals(ref)) {
               continue;
            }

            if (link.rackNumber <= 0) {
               return;
            }

            // rack numbers in the config are 1-based, the remote expects 0-based ids
            rack.client.sendCommand(link.rackNumber - 1, "/waves.com/remote/ShowRackByID");
            return;
         }
      }
   }

   @Override
   public List getNames() {
      return Collections.emptyList();
   }

   @Override
   public void onTransition(Transition transition, Object sender) {
      TransitionKind state = transition.classify();
      // Only the first connect and reconnects restart the link; every other transition is ignored.
      if (state == TransitionKind.FIRST_CONNECT || state == TransitionKind.RE_CONNECTED) {
         if (this.config.active) {
            try {
               // Disconnecting first tears down any existing rack and listeners before new ones
               // are built; failures are swallowed, so a failed restart reports nothing here.
               this.disconnect();
               this.connect();
            } catch (NetException | IOException e) {
            }
         }
      }
   }

   public final void setOpenRacks(Object sender, boolean state) {
      this.config.openRacks = state;
      MixService context = this.context;
      ValueHolder value = context.selection.channelSelection;
      // Removing before adding keeps repeated calls from registering the listener twice; with
      // state false the listener stays removed.
      value.removeListener(this);
      if (state) {
         value.addListener(this);
      }

      // Event 14 is dispatched after each toggle change, carrying the caller's sender.
      context.eventHub.dispatch(14, this, sender);
   }

   @Override
   public void reset() {
      // Only the on switch and the links are cleared; the other toggles keep their values.
      this.config.active = false;
      this.config.links.clear();
   }

   public final void setSnapshotRecall(Object sender, boolean state) {
      Config config = this.config;
      config.snapshotRecall = state;
      SnapshotHighlighter currentSync = this.snapshotSync;
      if (currentSync != null) {
         currentSync.release();
      }

      MixService context = this.context;
      MenuItemList snapshots = context.currentSession.sends;
      // A new highlighter is created only when the toggle is on, the session has a snapshot list
      // and a rack is connected.
      if (snapshots != null && state) {
         SnapshotManager rack = this.rack;
         if (rack != null) {
            this.snapshotSync = new SnapshotHighlighter(rack, config, snapshots);
         }
      }

      context.eventHub.dispatch(14, this, sender);
   }

   public final void setTapTime(Object sender, boolean state) {
      this.config.tapTime = state;
      TapTimeSync tapSync = this.tapSync;
      if (tapSync != null) {
         tapSync.release();
      }

      MixService context = this.context;
      if (state) {
         // Unlike the snapshot helper, this one is created whether or not a rack is connected.
         this.tapSync = new TapTimeSync(context.currentSession, this.latencyMs);
      }

      context.eventHub.dispatch(14, this, sender);
   }

   @Override
   public boolean isDirty() {
      return true;
   }

   public final void connect() throws NetException, IOException {
      this.rack = new SnapshotManager(this);
      NetworkInterface networkInterface = this.networkInterface;
      if (networkInterface != null) {
         WavesRemoteClient client = this.rack.client;
         UdpTransport socket = client.udpSocket;
         Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
         int count = 0;

         // Every IPv6 address on the interface is counted, so an interface with both a link-local
         // and a global IPv6 address gives a count of 2 and is rejected below.
         while (addresses.hasMoreElements()) {
            InetAddress address = addresses.nextElement();
            if (address instanceof Inet6Address) {
               count++;
            }
         }

         if (count == 0) {
            DataFactory.throwIoException(networkInterface.getDisplayName(), "No IPv6 address on interface ");
            return;
         } else if (count > 1) {
            throw new IOException("Only link-local IPv6 address allowed (bug in SuperRack).\nInterface " + networkInterface.getDisplayName() + " has " + count);
         }

         ServerController oscReader = client.oscReader;
         // The listener's port is read after construction and stored on the reader before the
         // thread starts.
         ServerController.ListenerThread listener = new ServerController.ListenerThread(0, client);
         oscReader.thread = listener;
         oscReader.port = listener.port;
         listener.start();
         // The socket is bound to the interface before joining the multicast group and starting.
         socket.setInterface(networkInterface);
         InetAddress group = InetAddress.getByName("ff12::7776");
         socket.connect(group);
         socket.start();
         Config config = this.config;
         // Reapplying the stored toggles must follow the rack's creation, because
         // setSnapshotRecall builds its helper only when rack is non-null.
         this.setOpenRacks(this, config.openRacks);
         this.setSnapshotRecall(this, config.snapshotRecall);
         this.setTapTime(this, config.tapTime);
         this.latencyMs.addListener(this.latencyListener);
         // Set last, so observers see the connected state only after every step above has
         // succeeded.
         this.connectionFlag.transfer(Boolean.TRUE, this, this.connectionFlag);
      } else {
         throw new NetException("No primary network interface!");
      }
   }

   /**
    * Each helper and the rack is null-checked, so this also runs when connect never completed.
    */
   public final void disconnect() {
      this.connectionFlag.set(Boolean.valueOf(false), this);
      this.context.selection.channelSelection.removeListener(this);
      SnapshotHighlighter snapshotSync = this.snapshotSync;
      if (snapshotSync != null) {
         snapshotSync.release();
      }

      TapTimeSync tapSync = this.tapSync;
      if (tapSync != null) {
         tapSync.release();
      }

      this.latencyMs.removeListener(this.latencyListener);
      SnapshotManager rack = this.rack;
      if (rack != null) {
         WavesRemoteClient client = rack.client;
         ThrottledTicker keepAliveTimer = client.keepAliveTimer;
         // The keep-alive timer is stopped and its counters are zeroed.
         keepAliveTimer.timer.stop();
         keepAliveTimer.count = 0;
         keepAliveTimer.lastTime = 0L;
         client.udpSocket.stop();
         TcpTransport transport = client.connection;
         if (transport != null) {
            transport.stop();
         }

         client.oscReader.cancel();
         // The pending callbacks are cleared while holding the list's own monitor.
         synchronized (rack.pendingCallbacks) {
            rack.pendingCallbacks.clear();
         }
      }

      // With rack null, onValueChanged ignores selections until the next connect.
      this.rack = null;
   }

   @Override
   public void readFrom(File file) throws IOException {
      Config config = this.config;
      // An empty file resets the config; otherwise links are cleared before populating, so the
      // loaded links replace the current ones instead of being appended. Parse errors are rethrown
      // as IOException.
      if (file.length() == 0L) {
         this.reset();
      } else {
         Devson json = new Devson();
         DevsonObject obj = json.readFile(file);

         try {
            config.links.clear();
            Populator.populate(obj, config, false);
         } catch (DevsonException e) {
            throw new IOException(e);
         }
      }
   }

   @Override
   public String[] getKeys() {
      return new String[]{"sr.json"};
   }

   @Override
   public Token getMetadata() {
      Token token = new Token(5, "SuperRack");
      // The metadata and isDirty both report the data as dirty on every call.
      token.dirty = true;
      return token;
   }

   @Override
   public void writeTo(File file) throws IOException {
      // Serializes the whole Config with its short field keys and wraps any serialization error in
      // IOException.
      Devson json = new Devson();

      try {
         DevsonObject newState = DevsonSerializer.serialize(this.config, false);
         json.writeFile(newState, file);
      } catch (DevsonException e) {
         throw new IOException(e);
      }
   }

   /**
    * Ties the session's snapshot selection to the rack. snapshotCueSync listens to the selection
    * observable, and this callback receives a snapshot number as its originator. It tells the host
    * to highlight that snapshot and records the number in rack.snapshotCount.
    */
   public static final class SnapshotHighlighter implements Callback {
      public final Config config;
      public final SnapshotManager rack;
      public final MenuItemList snapshots;
      public final RackSelectConsumer snapshotCueListener;
      public final RackPairConsumer snapshotCueSync;
      public Slot<Integer> cueValue;
      public Slot<Integer> cueListener;

      public SnapshotHighlighter(SnapshotManager rack, Config config, MenuItemList snapshots) {
         this.rack = rack;
         this.snapshots = snapshots;
         this.config = config;
         this.snapshotCueListener = new RackSelectConsumer(0, this);
         this.snapshotCueSync = new RackPairConsumer(0, this, snapshots);
         Slot cueValue = snapshots.getSelectionObservable();
         if (cueValue != null) {
            cueValue.addListener(this.snapshotCueSync);
         }

         // Runs the sync consumer once right away with 0, rather than waiting for the first
         // selection change.
         this.snapshotCueSync.onValueChanged(0, this);
      }

      @Override
      public void onValueChanged(Object originator, Object value) {
         Integer number = (Integer)originator;
         SnapshotManager rack = this.rack;
         int id = number;
         rack.client.sendCommand(id, "/waves.com/remote/HighlightSnapshot");
         rack.snapshotCount.set(number, null);
      }

      /**
       * Each listener is removed only where its source slot exists.
       */
      public void release() {
         Slot cueValue = this.snapshots.getSelectionObservable();
         if (cueValue != null) {
            cueValue.removeListener(this.snapshotCueSync);
         }

         cueValue = this.cueValue;
         if (cueValue != null) {
            cueValue.removeListener(this.snapshotCueListener);
         }

         cueValue = this.cueListener;
         if (cueValue != null) {
            cueValue.removeListener(this);
         }
      }
   }

   /**
    * Copies the effects unit's bound value, converted to display units, into the latency value.
    * When the session has no effects unit or no bound slot, nothing is listened to.
    */
   public static final class TapTimeSync implements Callback {
      public final Slot<Float> faderSink;
      public Slot<Float> faderSource;

      public TapTimeSync(MixerBase session, NumericValue latencySource) {
         this.faderSink = latencySource;
         EffectRack device = session.effects;
         if (device != null) {
            this.faderSource = device.bound;
            Slot<Float> faderSource = this.faderSource;
            if (faderSource != null) {
               faderSource.addListener(this);
            }
         }
      }

      @Override
      public void onValueChanged(Object value, Object sender) {
         Float param = (Float)value;
         Slot<Float> faderSource = this.faderSource;
         // The value is read from the source slot itself rather than taken from the callback
         // argument, then converted through the slot's parameter to display units.
         float newMs = faderSource.getParameter().toDisplayUnit(faderSource.get().floatValue());
         this.faderSink.set(newMs, sender);
      }

      public void release() {
         Slot<Float> faderSource = this.faderSource;
         if (faderSource != null) {
            faderSource.removeListener(this);
         }
      }
   }
}
