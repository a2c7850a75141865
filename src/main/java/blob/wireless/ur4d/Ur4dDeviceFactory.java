/*
 * Entry point for UR4D devices: it offers a single UR4D interface choice, owns the PacketRouter
 * shared by every connection it creates, and builds Ur4dDevice connections. Discovery is not
 * supported: the search methods do nothing, isSearching returns false and getResults returns a new
 * empty list on each call.
 */
package blob.wireless.ur4d;

import blob.wireless.NamePair;
import blob.console5.ControlHelpers;
import blob.net3.PacketRouter;
import blob.observable.ObservableList;
import blob.wireless2.SearchHost;
import blob.wireless2.StateSource;
import blob.wireless2.WirelessConnection;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class Ur4dDeviceFactory implements SearchHost {
    /**
     * The router is built on a range source from 2202 to 2202, a single value, and is shared by
     * all devices from this factory.
     */
    public final PacketRouter router = new PacketRouter(ControlHelpers.createRangeSource(2202, 2202));

    @Override
    public final List<NamePair> getInterfaces() {
        NamePair pair = new NamePair("UR4D", "sh_ur4d");
        List<NamePair> list = Collections.singletonList(pair);
        return list;
    }

    @Override
    public final boolean isSearching() {
        return false;
    }

    @Override
    public final void startSearch() {
    }

    @Override
    public final void stopSearch() {
    }

    @Override
    public final StateSource createConnection(WirelessDevice wirelessdevice) {
        WirelessConnection ur4ddevice = new Ur4dDevice(wirelessdevice, this, router);
        // The connection's search and its pacer are started before the caller receives it.
        ur4ddevice.startSearch();
        ur4ddevice.pacer.start();
        return ur4ddevice;
    }

    @Override
    public final String getName() {
        return "UR4D";
    }

    @Override
    public final ObservableList<SearchHost.SearchResult> getResults() {
        return new ObservableList<>();
    }

    @Override
    public final void setInterface(NetworkInterface networkinterface) {
    }

    @Override
    public final int getChannel() {
        return 0;
    }
}
