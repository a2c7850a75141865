/*
 * Finds devices by DNS service discovery and connects to them. A DNS message is used only if one
 * of its answer names contains the service label. From such a message the code takes an address, a
 * port and a device type, and a complete set becomes an Endpoint. startSession browses with no
 * target address; openSocket records a target, so only answers from that address lead to connect.
 * connect opens a new device connection and reports it through onDiscovered. initModels,
 * closeSession and stopSession all stop the discovery service, and stopSession also stops the open
 * device connection.
 */
package blob.discovery2;

import blob.network4.MdnsService;
import blob.devson.DevsonObject;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.network2.NetworkMixerClient;
import blob.network6.AddressHolder;
import blob.dns.DnsMessage;
import blob.dns.DnsPacketListener;
import blob.tm30.TM30Device;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;

public final class DeviceDiscovery extends NetworkMixerClient
        implements DnsPacketListener.Handler2 {
    /**
     * Browses a single service type, with this class as its message handler.
     */
    public final MdnsService discovery = new MdnsService(
            new String[] {"_ds2inet._tcp.local"}, this);

    /**
     * Target address, set by openSocket and cleared by startSession; null means no target.
     */
    public InetAddress address;
    public TM30Device connection;

    public DeviceDiscovery(DevsonObject config) {
        super(config);
        // Starts active (every message passed on); startSession and openSocket bind it to the interface.
        discovery.active = true;
    }

    @Override
    public final boolean supportsAutoDiscovery() {
        return true;
    }

    @Override
    public final void initModels() {
        discovery.stopService();
    }

    @Override
    public final void startSession() throws NetException {
        address = null;
        bindInterface(discovery);
    }

    @Override
    public final void openSocket(AddressHolder address) throws NetException {
        this.address = address.address;
        bindInterface(discovery);
    }

    @Override
    public final void handleMessage(DnsMessage dnsMessage) {
        // First pass: stop at the first answer whose name has the service label. A message with no
        // such answer is ignored.
        boolean found = false;
        List<DnsMessage.Record> answers = dnsMessage.answers;
        Iterator<DnsMessage.Record> iter = answers.iterator();
        while (iter.hasNext()) {
            List<String> namePart = iter.next().name;
            Iterator<String> iter2 = namePart.iterator();
            while (iter2.hasNext()) {
                if (iter2.next().equals("_ds2inet")) {
                    found = true;
                    break;
                }
            }

            if (found)
                break;
        }

        if (found) {
            // Second pass over all answers. When a record type repeats, the last record of that
            // type wins. The order of the records does not matter, because the checks come after
            // the loop.
            InetAddress address = null;
            String name = null;
            // -1 marks a port that no SRV record has supplied yet.
            int port = -1;
            String type = null;

            Iterator<DnsMessage.Record> iter2 = answers.iterator();
            while (iter2.hasNext()) {
                DnsMessage.Record rec = iter2.next();
                switch (rec.type) {
                    case 1: { // A record
                        DnsMessage.RawData data = (DnsMessage.RawData) rec.data;
                        // The first label of the A record's name becomes the endpoint token.
                        name = (String) rec.name.get(0);
                        try {
                            // An address of the wrong length leaves address null, so the packet is
                            // dropped below.
                            address = InetAddress.getByAddress(data.bytes);
                        } catch(UnknownHostException e) {
                        }
                        break;
                    }
                    case 33: { // SRV record
                        DnsMessage.ServiceData data = (DnsMessage.ServiceData) rec.data;
                        port = data.port;
                        break;
                    }
                    case 16: { // TXT record
                        DnsMessage.StringListData data = (DnsMessage.StringListData) rec.data;
                        Iterator<String> iter3 = data.strings.iterator();
                        while (iter3.hasNext()) {
                            String str = iter3.next();
                            if (str.startsWith("ProtocolVersion=")) {
                                String part = str.substring("ProtocolVersion=".length());
                            } else if (str.startsWith("DeviceType=")){
                                type = str.substring("DeviceType=".length());
                            } else if (str.startsWith("SWVersion=")) {
                                String part = str.substring("SWVersion=".length());
                            }
                        }
                        break;
                    }
                }
            }

            // Address, device type and port are all required; a message missing any of them is
            // dropped.
            if (address != null && type != null && port != -1) {
                // An unknown device type gives id -1, but the endpoint is still built.
                int id = modelIndex(type);
                Endpoint endpoint = new Endpoint(id, type);
                endpoint.token = name;
                endpoint.address = address;
                endpoint.port = port;

                // With a target address set, answers from any other address are ignored.
                if (this.address != null) {
                    if (!address.equals(this.address))
                        return;

                    connect(endpoint);
                } else {
                    onLost(endpoint);
                }
            }
        }
    }

    @Override
    public final void connect(Endpoint endpoint) {
        // Only one device connection is kept; the previous one is stopped before the new one
        // replaces it.
        if (connection != null)
            connection.stop();

        String name;
        // channelId 2 selects one client name, and any other value selects the other.
        if (2 == endpoint.channelId)
            name = "TM30Pro-iPad";
        else
            name = "MicroX16-iPad";
        connection = new TM30Device(name);

        // A NetException is reported through onFailure, and a NetStoppedException ends silently.
        // In both cases the endpoint is not reported as discovered.
        try {
            connection.start(new AddressHolder(endpoint.address, endpoint.port));
        } catch(NetException e) {
            onFailure("Could not connect: " + e.getMessage());
            return;
        } catch(NetStoppedException e) {
            return;
        }

        // The endpoint is filled from the started connection before onDiscovered hands it on.
        endpoint.description = connection.config.version;
        endpoint.handler = new DeviceChannel(connection);
        onDiscovered(endpoint);
    }

    @Override
    public final void closeSession() {
        discovery.stopService();
    }

    @Override
    public final void stopSession() {
        discovery.stopService();
        if (connection != null)
            connection.stop();
    }

    @Override
    public final int modelIndex(String id) {
        // Matches the TXT device type, ignoring case, to 0, 1 or 2; any other string gives -1.
        if (id.equalsIgnoreCase("MicroX8"))
            return 0;
        if (id.equalsIgnoreCase("MicroX16"))
            return 1;
        if (id.equalsIgnoreCase("TM30Pro"))
            return 2;
        return -1;
    }
}
