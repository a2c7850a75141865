/*
 * Holds one wireless device's saved configuration and its live list of channel states. The device
 * starts with one channel, and the list can grow or shrink on demand. Every method here
 * synchronizes on the channel list before touching it, so code that iterates it elsewhere should
 * lock it too. toSettings turns the config and each channel's two range values into a settings
 * object. onValueChanged is attached to the device's connection state and, on any status but
 * connected, resets every channel's levels and enabled flag.
 */
package org.dranevik.mixingstation.integrations.wireless;

import blob.annotations2.FieldBinding;
import blob.console5.ControlHelpers;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.DevsonValue;
import blob.lazy.CachedValue;
import blob.binding7.Callback;
import blob.network6.AddressHolder;
import blob.license.UsbNetUtils;
import blob.observable.ObservableList;
import blob.rf.DeviceValueSupplier;
import blob.rf.ValueSetter;
import blob.rf.WirelessChannelState;
import blob.wireless2.ConnectionState;
import blob.wireless2.ConnectionStatus;
import blob.wireless2.StateSource;
import blob.text.Strings;
import blob.pref.StringValue;
import blob.pref.ValueHolder;

import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;

public final class WirelessDevice implements Callback {

  /**
   * Set from the manager's running serial when the device is added; toSettings does not save it.
   */
  public int sequence;
  /**
   * Set when the device is added: a driver-created connection, or a fixed always-connected source
   * for connector type -1.
   */
  public StateSource connection;
  public final Config config = new Config();

  // region Data
  public final StringValue label = ValueHolder.createString("");
  public final ObservableList<WirelessChannelState> channels = new ObservableList<>();
  public final CachedValue signal;
  // endregion

  // region Construction
  {
    // Every device starts with exactly one channel; loadDevices clears this default before
    // restoring saved channels.
    final var channel = new WirelessChannelState(this);
    synchronized (channels) {
      channels.add(channel);
    }
    signal = new CachedValue<>(new DeviceValueSupplier(0, this), new ValueSetter(0, this));
  }

  // endregion

  /// Sets the number of channels for this device.
  ///
  /// If the channel count is greater then the current count, then new channels will be added.
  ///
  /// If the channel count is less then the current count, then channels will be removed.
  ///
  /// @param count The number of channels.
  public final void setChannelCount(final int count) {
    synchronized (channels) {
      // current is the requested count minus the existing count: count 4 with 1 channel gives 3
      // additions, count 1 with 4 channels gives -3 and three removals.
      int current = count - channels.size();
      if (current > 0) {
        for (int i = 0; i < current; i++) {
          final var channel = new WirelessChannelState(this);
          channels.add(channel);
        }
      }
      if (current < 0) {
        while (current < 0) {
          // Channels are removed from the end, so the earliest channels and their range settings
          // survive a shrink.
          channels.remove(channels.size() - 1);
          ++current;
        }
      }
    }
  }

  public final DevsonObject toSettings() throws DevsonException {
    final var config = this.config;
    // modelVersion is reset on the live config object itself before serializing, not on a copy.
    config.modelVersion = 0;
    final var s = DevsonSerializer.serialize(config, false);

    final var channels = new DevsonValue();
    s.putValues(channels, "ch");
    synchronized (this.channels) {
      for (final var ch : this.channels) {
        final var co = new DevsonObject();
        final var cr = ch.range;
        // The keys sgi and si must match the ones loadDevices reads back.
        co.putInt(cr.target.get(), "sgi");
        co.putInt(cr.channel.get(), "si");
        channels.addValue(co);
      }
    }

    return s;
  }

  @SuppressWarnings("unused")
  public static class Config extends SettingsContainerDto {
    @FieldBinding("m")
    public String model = "";

    @FieldBinding("h")
    public String hostname;

    /**
     * hostname is the address text, followed by ":" and the index only when the index is above
     * zero. For example, index 2 gives address:2 and index 0 gives the bare address.
     */
    public final void setAddress(final AddressHolder value) {
      final String ip = UsbNetUtils.addressToString(value.address);
      this.hostname = value.index > 0 ? Strings.builder(ip, ":").append(value.index).toString() : ip;
    }

    @FieldBinding("t")
    public int connectorType;

    @FieldBinding("s")
    public String searchId;
  }

  @Override
  public final void onValueChanged(final Object src, final Object token) {
    final var state = (ConnectionState) src;
    // Any status other than CONNECTED counts as lost; nothing is restored here when the connection
    // comes back.
    if (state.status != ConnectionStatus.CONNECTED) {
      synchronized (channels) {
        for (final var channel : channels) {
          // Both levels are forced to -100.0 and the enabled flag to false on every channel.
          channel.setLevelB(-100.0f);
          channel.setLevelA(-100.0f);

          ControlHelpers.setIfChanged(false, null, channel.enabled);
        }
      }
    }
  }

}
