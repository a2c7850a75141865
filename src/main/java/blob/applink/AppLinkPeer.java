/*
 * One remote App-Link device found through /hi broadcasts. It holds the sender's address, its
 * announced name, group, channel and bus, and the time it was last heard from. Settings registered
 * on it are encoded and sent straight to that address on port 5223.
 */
package blob.applink;

import blob.d4.SettingsCodec;
import blob.dispatch2.Registry;
import blob.pref.StringValue;
import blob.binding7.Slot;

import java.net.DatagramPacket;
import java.net.InetAddress;

public final class AppLinkPeer extends Registry {
    public int bus;
    public int channel;
    public InetAddress address;
    public long lastSeen;
    public String name;
    public String group;
    public final StringValue viewId;
    public final AppLinkService<?> service;

    public AppLinkPeer(AppLinkService<?> service) {
        this.service = service;
        // Creates the peer's own /state/view/id string binding, kept as viewId and also put into
        // this peer's registry.
        Slot binding = service.pathRouter.stringPref("/state/view/id", "", null);
        this.viewId = (StringValue) binding;
        put(binding);
    }

    @Override
    public final <T> void register(Slot<T> slot) {
        sendPacket(SettingsCodec.encodeSetting(slot));
    }

    public final void sendPacket(byte[] data) {
        // Uses the service's shared transport on port 5223, so it needs the service's socket to be
        // non-null, that is, the server must be running.
        this.service.socket.sendPacket(new DatagramPacket(data, 0, data.length, this.address, 5223));
    }
}
