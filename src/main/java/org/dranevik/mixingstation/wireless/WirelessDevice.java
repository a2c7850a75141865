/*
 * Models one wireless device as a list of channels plus a small settings object, and reacts to
 * connection events. The constructor seeds a single channel, and resizeChannels later grows or
 * trims the list from its tail to reach a target count. exportSettings turns the settings and each
 * channel's assignment indices into JSON. When a connection event reports any status other than
 * connected, every channel's levels and online flag are reset. Every access to the channel list in
 * this class is made while holding the list's own lock, so these paths never interleave on it.
 */
package org.dranevik.mixingstation.wireless;

import blob.action.IndexedAction;
import blob.binding.Bindings;
import blob.observable.ObservableList;
import blob.connection.Connection;
import blob.connection.ConnectionEvent;
import blob.wireless2.ConnectionStatus;
import blob.format.NetFormat;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonMapper;
import blob.json.JsonObject;
import blob.net.HostAddress;
import blob.observer.ChangeListener;
import blob.pool.ObjectPool;
import blob.property.Property;
import blob.property.StringProperty;
import blob.serialization.JsonField;
import blob.text.StringBuilders;
import blob.wirelesschannel.DeviceAction;
import blob.wirelesschannel.WirelessChannel;

import org.dranevik.mixingstation.core.settings.dto.SettingsContainerDto;

public final class WirelessDevice implements ChangeListener {
    /**
     * Channel objects
     */
    public final ObservableList<WirelessChannel> channels = new ObservableList<>();
    public final ObjectPool channelPool;
    public final StringProperty label;

    public Connection connectionState;
    public final Config config = new Config();

    public int connectionCount;

    public WirelessDevice() {
        label = Property.ofString("");

        WirelessChannel mixerChannel = new WirelessChannel(this);
        synchronized (channels) {
            channels.add(mixerChannel);
        }
        channelPool = new ObjectPool<>(new DeviceAction(0, this), new IndexedAction(3, this));
    }

    // ── Channel Management ───────────────────────────────────────────────────

    public final void resizeChannels(int newSize) {
        synchronized (channels) {
            // Example: with 3 channels, newSize 5 gives delta 2 and two channels are appended;
            // newSize 1 gives delta -2 and the last two are removed; equal sizes change nothing.
            int delta = newSize - channels.size();
            if (delta > 0) {
                for (int i = 0; i < delta; i++) {
                    WirelessChannel channel = new WirelessChannel(this);
                    channels.add(channel);
                }
            }
            if (delta < 0) {
                for (; delta < 0; delta++) {
                    channels.remove(channels.size() - 1);
                }
            }
        }
    }

    public final JsonObject exportSettings() throws JsonException {
        // modelVersion is overwritten with 0 before mapping, so every export writes version 0.
        config.modelVersion = 0;
        JsonObject model = JsonMapper.toJson(config, false);
        JsonArray channelsDto = new JsonArray();
        // Channel entries go under key "ch", one object per channel in list order, each holding
        // the assignment group index as "sgi" and the index as "si".
        model.putArray(channelsDto, "ch");
        synchronized (channels) {
            for (WirelessChannel ch : channels) {
                JsonObject channelDto = new JsonObject();
                channelDto.putInt(ch.assignment.groupIndex.get(), "sgi");
                channelDto.putInt(ch.assignment.index.get(), "si");
                channelsDto.add(channelDto);
            }
        }
        return model;
    }

    // ── Connection Callbacks ─────────────────────────────────────────────────

    @Override
    public final void onConnectionChanged(Object newValue, Object oldValue) {
        // The cast requires the new value to be a ConnectionEvent; oldValue is not read. A change
        // to connected takes no action here.
        if (((ConnectionEvent) newValue).status != ConnectionStatus.CONNECTED) {
            // reset the channel values while the device is not connected
            synchronized (channels) {
                for (WirelessChannel ch : channels) {
                    ch.setSignalLevel(-100.0F);
                    ch.setAudioLevel(-100.0F);
                    Bindings.setValue(Boolean.FALSE, null, ch.online);
                }
            }
        }
    }

    // ── Inner DTO ────────────────────────────────────────────────────────────

    public static class Config extends SettingsContainerDto {
        @JsonField("m")
        public String model = "";
        @JsonField("h")
        public String hostname;
        @JsonField("t")
        public int connectorType;
        @JsonField("s")
        public String searchId;

        /**
         * Builds hostname from the formatted address, adding the port only when it is positive.
         */
        public final void setAddress(HostAddress addr) {
            String ip = NetFormat.formatAddress(addr.address);
            // Example: port 8080 stores the address followed by ":8080"; port 0 or a negative port
            // stores the address alone.
            hostname = addr.port > 0 ? StringBuilders.concat(ip, ":").append(addr.port).toString() : ip;
        }
    }
}
