/*
 * Keeps the wireless devices, a merged list of all their channels, and an overall connected flag.
 * It saves and restores them as a preset under the single key rf.json. addDevice numbers each
 * device and picks the driver entry whose channel id matches the device's connector type. It then
 * makes the device a listener on that connection's state and registers a ChannelListSync, so later
 * changes to the device's channels are copied into the merged list. ConnectionWatcher observes the
 * merged list and sets connected to true when any enabled channel is within its low limit. Both
 * load paths go through clearAll first, so loading replaces the current state rather than merging
 * with it.
 */
package org.dranevik.mixingstation.integrations.wireless;

import blob.devson.DevsonException;
import blob.devson.Devson;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.devson.Populator;
import blob.binding7.Callback;
import blob.reactive.ReactiveList;
import blob.binding7.ListListener;
import blob.observable.ObservableList;
import blob.preset3.PresetSource;
import blob.settings7.Token;
import blob.rf.ByteReader;
import blob.rf.FieldGroup;
import blob.rf.WirelessChannelState;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.wireless2.SearchHost;
import blob.wireless2.StateSource;
import blob.wireless2.WirelessConnection;
import blob.receivers.EwDxDevice;
import blob.receivers.WirelessDiscovery;
import blob.wireless.ur4d.AxientDriver;
import blob.wireless.ur4d.QlxDriver;
import blob.wireless.ur4d.Ur4dDeviceFactory;
import blob.pref.ValueHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WirelessManager implements PresetSource {

  public final ValueHolder<Boolean> connected = new ValueHolder<>(false);
  public final ObservableList<WirelessDevice> devices = new ObservableList<>();
  public final ObservableList<WirelessChannelState> channels = new ObservableList<>();
  public final ByteReader session = new ByteReader();
  /**
   * This is the next value given to device.sequence. clearAll resets it to 0, so numbering
   * restarts after each load.
   */
  public int nextSerial;
  /**
   * Holds the connections that addDevice creates from driver entries, for clearAll to stop. The
   * fixed sources used for connector type -1 are never added.
   */
  public final ArrayList connections = new ArrayList<>();
  /**
   * Two vendor groups, ids 0 and 1. addDevice and findVendor match each entry's getChannel value
   * against a device's connectorType.
   */
  public final FieldGroup[] vendors =
      new FieldGroup[]{new FieldGroup(0, "Shure", "shure", new SearchHost[]{new AxientDriver(),
          new QlxDriver(), new Ur4dDeviceFactory()}), new FieldGroup(1, "Sennheiser",
          "sennheiser", new SearchHost[]{new EwDxDevice(), new WirelessDiscovery()})};

  public WirelessManager() {
    session.filter = new ValueHolder<>(0);
    // The watcher registers itself on channels in its constructor, so no reference to it is kept
    // here.
    new ConnectionWatcher(connected, channels);
  }

  @Override
  public final String[] getKeys() {
    return new String[]{"rf.json"};
  }

  @Override
  public final int getRevision() {
    return 4;
  }

  @Override
  public final Token getMetadata() {
    final var t = new Token(4, "RF Devices");
    t.dirty = true;
    return t;
  }

  public final void addDevice(final WirelessDevice device) {
    // Post-increment: the first device gets 0, the next 1, and so on.
    device.sequence = nextSerial++;

    for (final var vendor : vendors) {
      for (final var entry : vendor.entries) {
        if (entry.getChannel() == device.config.connectorType) {
          final var connection = entry.createConnection(device);
          device.connection = connection;

          ((WirelessConnection) connection).getStateValue().addListener(device);

          connections.add(connection);
          // break ends the search only within this vendor group; the outer loop still checks the
          // next group.
          break;
        }
      }
    }

    // Devices without a connector are always treated as connected
    if (device.config.connectorType == -1) {
      // This source starts in CONNECTED and is not added to connections, so clearAll never stops
      // it.
      final var connection = new StateSource.FixedStateSource();
      connection.stateValue = new ValueHolder<>(new ConnectionState(ConnectionStatus.CONNECTED));
      device.connection = connection;

      connection.getStateValue().addListener(device);
    }

    synchronized (devices) {
      devices.add(device);
    }

    // Locks the device list and then the merged list, in that order, while attaching the sync
    // listener and copying the existing channels. setChannelCount takes the device lock too, so it
    // cannot insert channels between the copy and the listener.
    synchronized (device.channels) {
      synchronized (channels) {
        device.channels.addListListener(new ChannelListSync(channels));

        for (final var ch : device.channels) {
          // Skips channels already in the merged list, so none is added twice.
          if (!channels.contains(ch)) {
            channels.add(ch);
          }
        }
      }
    }
  }

  @Override
  public final void reset() {
    clearAll();
  }

  public final void clearAll() {
    for (final var vendor : vendors) {
      for (final var entry : vendor.entries) {
        // Searches are stopped first, then every tracked connection. An IOException from stop is
        // swallowed, so one failing connection does not keep the rest from stopping.
        entry.stopSearch();
      }
    }

    for (final Object o : connections) {
      final var c = (StateSource) o;
      try {
        c.stop();
      } catch (final IOException ex) {
        // ignored
      }
    }
    connections.clear();

    synchronized (channels) {
      channels.clear();
    }
    synchronized (devices) {
      devices.clear();
    }

    nextSerial = 0;
  }

  /**
   * id is the receiver of equals, so id must not be null, while a null searchId just fails to
   * match. The device list is not locked here.
   */
  public final boolean hasSearchId(final String id) {
    for (final var d : devices) {
      if (id.equals(d.config.searchId)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final List getNames() {
    return Collections.emptyList();
  }

  public final DevsonObject toSettings() {
    final var root = new DevsonObject();
    final var devices = new DevsonValue();

    // A device that fails to serialize is skipped after its stack trace is printed, so the
    // remaining devices are still saved.
    for (final var d : this.devices) {
      try {
        devices.addValue(d.toSettings());
      } catch (final DevsonException ex) {
        ex.printStackTrace();
      }
    }

    // Layout: d holds the device objects and c holds the session selection s and filter f.
    // readFrom and loadDevices read the same keys.
    root.putValues(devices, "d");

    final var c = new DevsonObject();
    c.putInt(session.selection, "s");
    // The unboxing relies on filter holding an Integer, as the constructor sets it.
    c.putInt((Integer) ((ValueHolder) session.filter).value, "f");
    root.putObject(c, "c");
    return root;
  }

  @Override
  public final boolean isDirty() {
    // Reports dirty exactly when at least one device exists.
    return !devices.isEmpty();
  }

  /**
   * Returns the group of the first entry whose channel equals id, or null if none matches; this is
   * the same match addDevice uses against connectorType.
   */
  public final FieldGroup findVendor(final int id) {
    for (final FieldGroup fieldGroup : vendors) {
      for (final var driver : fieldGroup.entries) {
        if (driver.getChannel() == id) {
          return fieldGroup;
        }
      }
    }
    return null;
  }

  @Override
  public final void writeTo(final File file) throws FileNotFoundException {
    new Devson().writeFile(toSettings(), file);
  }

  public final void loadDevices(final DevsonObject root) throws DevsonException {
    clearAll();

    final var ds = root.getValues("d");
    if (ds != null) {
      for (final var d : ds.getObjects()) {
        final var dev = new WirelessDevice();

        // The config is filled in first so that connectorType is known when addDevice picks a
        // driver.
        Populator.populate(d, dev.config, false);

        final var channels = d.getValues("ch");
        // A missing or empty ch array keeps the single default channel created in the
        // WirelessDevice initializer.
        if (channels != null && channels.values.size() != 0) {
          synchronized (dev.channels) {
            dev.channels.clear();

            for (final var o : channels.getObjects()) {
              final var ch = new WirelessChannelState(dev);
              // A missing sgi or si key restores as 0.
              ch.range.target.set(o.getInt(0, "sgi"), dev);
              ch.range.channel.set(o.getInt(0, "si"), dev);

              dev.channels.add(ch);
            }
          }
        }

        // addDevice runs after the channels are restored, so the merged list gets them through its
        // copy loop rather than through the sync listener.
        addDevice(dev);
      }
    }
  }

  @Override
  public final void readFrom(final File file) throws IOException {
    // An empty file clears everything instead of being parsed.
    if (file.length() == 0) {
      this.clearAll();
      return;
    }

    final var root = new Devson().readFile(file);

    final var c = root.getObject("c");
    if (c != null) {
      session.selection = c.getInt(0, "s");
      final var filter = (ValueHolder) session.filter;
      // A missing f key keeps the current filter value; the update is made with session as the
      // token.
      filter.update(c.getInt((Integer) filter.value, "f"), session);
    }

    try {
      this.loadDevices(root);
    } catch (final DevsonException ex) {
      // Parse errors are wrapped so they fit the IOException that readFrom declares.
      throw new IOException(ex);
    }
  }

  /**
   * Recomputes the overall connected flag from the merged channel list. It also keeps itself
   * subscribed to each channel's level and enabled values.
   */
  public static final class ConnectionWatcher
      implements Callback, ListListener<WirelessChannelState> {

    public final ValueHolder<Boolean> connected;
    public final ObservableList<WirelessChannelState> channels;

    public ConnectionWatcher(final ValueHolder<Boolean> connected,
        final ObservableList<WirelessChannelState> channels) {
      this.connected = connected;
      this.channels = channels;
      channels.addListListener(this);
    }

    @Override
    public final void onRemoved(final WirelessChannelState item, final ReactiveList list,
        final int startIndex, final int count) {
      onValueChanged(null, this);
    }

    @Override
    public final void onReplaced(final WirelessChannelState src, final WirelessChannelState dst,
        final ReactiveList list, final int index) {
      // Removing before adding ensures the watcher is subscribed only once, even if it was already
      // listening.
      dst.level.removeListener(this);
      dst.level.addListener(this);
      dst.enabled.removeListener(this);
      dst.enabled.addListener(this);

      onValueChanged(null, this);
    }

    @Override
    public final void onValueChanged(final Object src, final Object token) {
      synchronized (channels) {
        for (final var channel : channels) {
          //noinspection ConstantConditions
          if (channel.enabled.value && channel.isWithinLowLimit()) {
            connected.transfer(true, token, connected);
            return;
          }
        }
      }
      connected.transfer(false, token, connected);
    }

    @Override
    public final boolean onInserted(final WirelessChannelState item, final ReactiveList list,
        final int startIndex, final int count) {
      // Only active channels get listeners and trigger a recompute; an inactive inserted channel
      // is not watched here.
      if (item.isActive()) {
        item.level.removeListener(this);
        item.level.addListener(this);
        item.enabled.removeListener(this);
        item.enabled.addListener(this);

        onValueChanged(null, this);
      }
      return false;
    }

    @Override
    public final void onRemoving(final ObservableList<WirelessChannelState> list,
        final int from, final int count) {
      // Listeners are detached in onRemoving while the items can still be read by index from the
      // list.
      for (int i = from; i < from + count; i++) {
        final var item = list.get(i);
        item.level.removeListener(this);
        item.enabled.removeListener(this);
      }
    }

  }

  /**
   * Copies one device's channel list into the manager's merged list; addDevice registers one
   * instance per device.
   */
  public static final class ChannelListSync
      implements ListListener<WirelessChannelState> {

    public final ObservableList<WirelessChannelState> channels;

    public ChannelListSync(final ObservableList<WirelessChannelState> channels) {
      this.channels = channels;
    }

    /**
     * Removal is handled in onRemoving, while the items can still be read from the source
     * list.
     */
    @Override
    public final void onRemoved(final WirelessChannelState item, final ReactiveList list,
        final int startIndex, final int count) {
      // Noop
    }

    @Override
    public final void onReplaced(final WirelessChannelState src, final WirelessChannelState dst,
        final ReactiveList list, final int index) {
      synchronized (channels) {
        // The replacement goes at src's position in the merged list; if src is not found, the
        // replacement is dropped.
        final int i = channels.indexOf(src);
        if (i >= 0) {
          channels.set(i, dst);
        }
      }
    }

    @Override
    public final boolean onInserted(final WirelessChannelState item, final ReactiveList list,
        final int startIndex, final int count) {
      synchronized (channels) {
        channels.add(item);
      }
      return false;
    }

    @Override
    public final void onRemoving(final ObservableList<WirelessChannelState> list,
        final int from, final int count) {
      synchronized (channels) {
        for (int i = from; i < from + count; i++) {
          // Each item is read from the source list before it is removed there, then removed from
          // the merged list by lookup.
          channels.remove(list.get(i));
        }
      }
    }

  }
}
