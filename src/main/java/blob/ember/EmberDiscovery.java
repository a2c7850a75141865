/*
 * Finds devices that advertise the _ember._tcp.local mDNS service and probes each one before
 * handing it on as an endpoint. handleMessage turns the SRV and A records of a response into an
 * endpoint. openSocket connects the shared MeterClient, runs a one-off ConsoleSync over four
 * identity and meter paths, and checks that a version came back. On success it wraps that same
 * MeterClient in an EmberSession for the discovered endpoint.
 */
package blob.ember;

import blob.console6.ConsoleSync;
import blob.console6.MeterClient;
import blob.devson.DevsonObject;
import blob.dns.DnsMessage;
import blob.dns.DnsPacketListener;
import blob.license.UsbNetUtils;
import blob.network4.MdnsService;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.network2.NetworkMixerClient;
import blob.binding7.Slot;
import blob.network6.AddressHolder;
import blob.network6.NetworkAdapter;
import blob.pref.EmptyValue;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class EmberDiscovery extends NetworkMixerClient implements DnsPacketListener.Handler2 {

    @Override
    public final void openSocket(AddressHolder result) throws NetException, NetStoppedException {
        final NetworkAdapter adapter;
        try {
            // findAdapter can throw SocketException without declaring it
            if (false) {
                throw (SocketException) null;
            }
            adapter = UsbNetUtils.findAdapter(nicName);
        } catch (SocketException e) {
            onFailure(e.getMessage());
            return;
        }
        // A null adapter means no interface matched nicName. Like a SocketException, it ends the
        // attempt through onFailure without reporting an endpoint.
        if (adapter == null) {
            onFailure("No network interface found - check connection");
            return;
        }

        // mixerState is one field reused by every openSocket call, so listener, interface, flags
        // and handshake state are reset before connecting to result's address.
        var tree = mixerState;
        tree.listener = this;
        tree.networkInterface = adapter;
        tree.awaitingReply = false;
        tree.started = false;
        tree.handshake.state = 0;
        tree.handshake.connect(result.address);

        tree.pending = new ConsoleSync();
        tree.pending.session = tree;
        tree.pending.tree = tree.tree;
        // The probe syncs only these four paths, whereas EmberSession later syncs every slot in
        // its registry.
        tree.pending.entries = new Slot[]{
            new EmptyValue<>("sonicview/identity/version"),
            new EmptyValue<>("sonicview/meter_application/setting/sv_meter_udp_port"),
            new EmptyValue<>("sonicview/meter_application/setting/sv_meter_interval"),
            new EmptyValue<>("sonicview/meter_application/setting/sv_meter_ip_connect")
        };

        tree.pending.addListener(tree);
        tree.pending.sync();
        // Keep-alive is stopped before the session is created. The EmberSession gets the same
        // mixerState, with the probe's connection still open.
        tree.keepAlive.stop();
        tree.pending = null;

        // Both values are read from mixerState once sync returns. They are trimmed, so a version
        // made only of spaces counts as missing.
        String modelId = mixerState.product.trim();
        String firmware = mixerState.version.trim();
        if (firmware.isEmpty()) {
            onFailure("Did not receive version from mixer");
            return;
        }

        // An unrecognised model gives index -1 but still produces an endpoint.
        int index = modelIndex(modelId);
        EmberSession session = new EmberSession(mixerState);
        onDiscovered(new Endpoint(index, modelId, firmware, result, session));
    }

    @Override
    public final int modelIndex(String type) {
        // Matching ignores case; any other model text gives -1.
        if (type.equalsIgnoreCase("Sonicview 16")) return 0;
        if (type.equalsIgnoreCase("Sonicview 24")) return 1;
        return -1;
    }

    @Override
    public final void stopSession() {
        // Unlike closeSession and initModels, this also stops mixerState.
        browser.stopService();
        mixerState.stop();
    }

    @Override
    public final void startSession() throws NetException {
        bindInterface(browser);
    }

    @Override
    public final void closeSession() {
        browser.stopService();
    }

    @Override
    public final void initModels() {
        browser.stopService();
    }

    @Override
    public final void handleMessage(DnsMessage msg) {
        // Queries are ignored; only responses carry the records read below.
        if (!msg.isResponse) return;
        Endpoint endpoint = new Endpoint(-1, "");
        for (Object entry : msg.answers) {
            var answer = (DnsMessage.Record) entry;
            // In DNS, type 33 is an SRV record and type 1 an IPv4 A record.
            switch (answer.type) {
                case 33 -> {
                    String a = (String) answer.name.get(0);
                    // A first name part without ember drops the whole message, not just this
                    // record. Otherwise the token is the text before the first dot, so
                    // ember1.local gives ember1.
                    if (!a.contains("ember")) return;
                    endpoint.token = a.split("\\.")[0];
                }
                case 1  -> {
                    var raw = (DnsMessage.RawData) answer.data;
                    // getByAddress rejects arrays whose length is neither 4 nor 16; the record is
                    // then skipped.
                    try { endpoint.address = InetAddress.getByAddress(raw.bytes); } catch (UnknownHostException ignored) {}
                }
            }
        }
        // Without an address nothing is reported, even when a token was found. Record order does
        // not matter because both records fill the same endpoint.
        if (endpoint.address == null) return;
        onLost(endpoint);
    }

    public EmberDiscovery(DevsonObject prefs) {
        super(prefs);
    }

    public final MdnsService browser = new MdnsService(new String[]{"_ember._tcp.local"}, this);
    public final MeterClient mixerState = new MeterClient();
}
