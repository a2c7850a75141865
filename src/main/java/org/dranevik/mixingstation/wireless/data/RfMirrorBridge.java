/*
 * Mirrors the wireless manager's device list over the network transport. The constructor
 * subscribes to that list while holding its lock. From then on, each added or changed device
 * triggers a status command with action "st" and a payload exported from the manager, sent with
 * the tag "rf". List-wide changes and swaps send nothing.
 */
package org.dranevik.mixingstation.wireless.data;

import blob.app.AppContext;
import blob.observable.ObservableList;
import blob.json.JsonObject;
import blob.binding7.ListListener;
import blob.serialization.JsonField;
import blob.transport.Transport;

import org.dranevik.mixingstation.wireless.WirelessDevice;
import org.dranevik.mixingstation.wireless.WirelessManager;

public final class RfMirrorBridge implements ListListener<WirelessDevice> {
    public final Transport transport;
    public final WirelessManager wirelessManager;

    public RfMirrorBridge(AppContext context) {
        transport = context.network.transport;
        wirelessManager = context.wirelessManager;
        synchronized (wirelessManager.devices) {
            wirelessManager.devices.addListener(this);
        }
    }

    // ── Observer Callbacks ───────────────────────────────────────────────────

    @Override
    public final boolean onItemAdded(WirelessDevice item, ObservableList list, int index, int count) {
        sendStatusRequest();
        return false;
    }

    @Override
    public final void onItemChanged(WirelessDevice item, ObservableList list, int index, int count) {
        sendStatusRequest();
    }

    @Override
    public final void onListChanged(ObservableList list, int first, int count) {}

    @Override
    public final void onItemSwapped(WirelessDevice a, WirelessDevice b, ObservableList list, int index) {}

    // ── Command Dispatch ─────────────────────────────────────────────────────

    public final void sendStatusRequest() {
        RfCmd cmd = new RfCmd();
        cmd.action = "st";
        // The payload is built from the manager's full export rather than from the single item
        // that fired, so each item event resends the whole device set.
        cmd.payload = wirelessManager.exportDevices();
        transport.send(cmd, "rf");
    }

    // ── Inner DTO ────────────────────────────────────────────────────────────

    public static class RfCmd {
        /**
         * On the wire, "a" holds the action code and "p" the payload object.
         */
        @JsonField("a")
        public String action;
        @JsonField("p")
        public JsonObject payload;
    }
}
