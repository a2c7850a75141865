/*
 * Turns the result of a connection test into either a direct connect on the owner or a
 * confirmation request to the listener.
 */
package blob.connection2;

import blob.network6.AddressHolder;
import blob.layer3.LayerTask;
import blob.zt.ConnectionTester;

import java.net.InetAddress;

public final class NetworkScanCallback implements ConnectionTester.ConnectionListener {
    public final MixerConnection owner;
    public final MixerConnection.MixerListener listener;

    public NetworkScanCallback(MixerConnection owner, MixerConnection.MixerListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ConnectionTester.ConnectionResult rst) {
        // Connects at once only when the address differs and the mixer is in the same subnet or
        // other subnets are allowed. For example, sameAddress true always asks first.
        if (!rst.sameAddress && (!rst.mixerNotInSubnet || owner.hub.globalSettings.allowDifferentSubnet)) {
            owner.connectTo(new AddressHolder(rst.address, rst.port));
        } else {
            String msg = rst.getDescription().concat("\nCheck your network configuration.\nContinue anyways?");
            listener.onConfirm(msg, new LayerTask(5, this, rst));
        }
    }

    @Override
    public void onError(String msg, InetAddress ip) {
        // Without an address there is nothing to connect to, so only the message is passed on,
        // with no task.
        if (ip == null) {
            listener.onConfirm(msg, null);
        } else {
            AddressHolder port = new AddressHolder(ip);
            owner.connectTo(port);
        }
    }
}
