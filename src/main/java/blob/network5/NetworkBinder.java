/*
 * Tracks the network reported by the connectivity callback and binds UDP and TCP sockets to it.
 * onAvailable and onUnavailable replace or clear the network and bump a change counter, which
 * getSocketFlags returns so callers can notice a switch. With no network, sockets are left
 * unbound, and an IOException from binding is swallowed.
 */
package blob.network5;

import android.net.ConnectivityManager;
import android.net.Network;

import blob.net3.SocketConfigurer;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;

public final class NetworkBinder extends ConnectivityManager.NetworkCallback implements SocketConfigurer {
    public ConnectivityManager connectivityManager;
    public Network network;
    // Incremented on every network change
    public int changeCount;

    @Override
    public final void applyDatagram(DatagramSocket sock) {
        // The field is read once into a local, so a callback clearing it between the null check
        // and the bind cannot cause a null dereference.
        Network network = this.network;
        if (network == null) return;
        try {
            network.bindSocket(sock);
        } catch (IOException ignored) {
        }
    }

    @Override
    public final void applyTcp(Socket sock) {
        Network network = this.network;
        if (network == null) return;
        try {
            network.bindSocket(sock);
        } catch (IOException ignored) {
        }
    }

    @Override
    public final int getSocketFlags() {
        return changeCount;
    }

    @Override
    public final void onAvailable(Network network) {
        this.network = network;
        changeCount++;
    }

    @Override
    public final void onUnavailable() {
        this.network = null;
        changeCount++;
    }
}
