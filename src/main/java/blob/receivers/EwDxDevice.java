/*
 * Discovers wireless receivers over mDNS and opens connections to them. The mDNS service listens
 * for the two service types on port 5353 and passes replies to handleMessage. handleMessage takes
 * the address, SRV target and port, and TXT model from each reply's answers, and adds one search
 * result per new address to deviceCache. startSearch and stopSearch both clear the cache under its
 * lock. setInterface must run before startSearch, because joinGroup uses the stored interface.
 * createConnection wraps a chosen device in an OscDevice, and every connection shares the one
 * oscClient router.
 */
package blob.receivers;

import blob.dns.DnsMessage;
import blob.dns.DnsPacketListener;
import blob.console5.ControlHelpers;
import blob.network4.MdnsService;
import blob.net3.NetException;
import blob.net3.PacketRouter;
import blob.net3.MulticastTransport;
import blob.network6.AddressHolder;
import blob.observable.ObservableList;
import blob.wireless2.SearchHost;
import blob.wireless2.StateSource;
import blob.wireless2.WirelessConnection;
import blob.wireless.NamePair;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class EwDxDevice implements SearchHost, DnsPacketListener.Handler2 {
	/**
	 * The range source has the same lower and upper bound, so the service uses only port 5353.
	 */
	public final MdnsService mdnsService = new MdnsService(new String[]{"_ssc._udp.local", "_ssc-https._tcp.local"}, this,
		ControlHelpers.createRangeSource(5353, 5353));
	/**
	 * The search methods and handleMessage read and change this list only while holding its
	 * monitor.
	 */
	public final SearchHost.SearchResultList deviceCache = new SearchHost.SearchResultList(this);
	/**
	 * This is null until setInterface is called, and startSearch passes it to joinGroup as it
	 * stands.
	 */
	public NetworkInterface networkInterface;
	public final PacketRouter oscClient;

	public EwDxDevice() {
		MulticastTransport client = ControlHelpers.createWrappingSource(45);
		client.setBufferSize(1024);
		// All OscDevice connections made by createConnection send through this single router.
		this.oscClient = new PacketRouter(client);
	}

	@Override
	public boolean isSearching() {
		// This host reports that it is searching at all times, whether or not startSearch has run.
		return true;
	}

	@Override
	public int getChannel() {
		return 2;
	}

	@Override
	public List<NamePair> getInterfaces() {
		return Arrays.asList(
			new NamePair("EW-DX", "se_ewdx"),
			new NamePair("EM6000", "se_em6k")
		);
	}

	@Override
	public String getName() {
		return "EW-DX / EM6000";
	}

	@Override
	public ObservableList<SearchResult> getResults() {
		return deviceCache;
	}

	@Override
	public void stopSearch() {
		synchronized (deviceCache) {
			deviceCache.clear();
		}
		mdnsService.stopService();
	}

	@Override
	public void startSearch() throws NetException {
		synchronized (deviceCache) {
			deviceCache.clear();
		}
		mdnsService.joinGroup(networkInterface);
	}

	@Override
	public void handleMessage(DnsMessage message) {
		String hostname = null;
		String model = null;
		InetAddress address = null;
		int port = 0;
		SearchResult item;

		// Values collect across all answers, so a later record of the same type overwrites an
		// earlier one.
		for (DnsMessage.Record record : message.answers) {
			if (1 == record.type) {
				// A record
				DnsMessage.RawData rdata = (DnsMessage.RawData) record.data;
				try {
					// If the byte array has an invalid length, the exception is swallowed and
					// address keeps its previous value.
					address = InetAddress.getByAddress(rdata.bytes);
				} catch (UnknownHostException e) {
				}
			} else if (33 == record.type) {
				// SRV record
				DnsMessage.ServiceData rdata = (DnsMessage.ServiceData) record.data;
				// Only the first SRV target is used as the hostname and search key.
				hostname = rdata.targets.get(0);
				port = rdata.port;
			} else if (16 == record.type) {
				// TXT record
				DnsMessage.StringListData rdata = (DnsMessage.StringListData) record.data;
				for (String item2 : rdata.strings) {
					// The split limit of 2 keeps any later '=' in the value, so "model=a=b" gives
					// "a=b"; entries without '=' are skipped.
					String[] parts = item2.split("=", 2);
					if (parts.length < 2) {
						continue;
					}
					if (parts[0].equals("model")) {
						model = parts[1];
					}
				}
			}
		}
		// A reply that lacks a port, a hostname or an address adds nothing.
		if (0 != port && hostname != null && address != null) {
			if (model == null) {
				model = hostname;
			}
			synchronized (deviceCache) {
				// Results are keyed by address, so the first reply seen for an address wins and
				// later ones are dropped.
				for (SearchResult result : deviceCache) {
					if (result.device.address.equals(address)) {
						return;
					}
				}
				item = new SearchResult();
				item.searchKey = hostname;
				item.label = model;
				item.device = new AddressHolder(address);
				// Only hostnames containing "-emu-" store the port in index; other devices keep
				// the default index.
				if (hostname.contains("-emu-")) {
					// emulated devices are reached on the advertised port
					item.device.index = port;
				}
				deviceCache.add(item);
			}
		}
	}

	@Override
	public void setInterface(NetworkInterface networkInterface) {
		this.networkInterface = networkInterface;
	}

	@Override
	public StateSource createConnection(WirelessDevice device) {
		WirelessConnection result = new OscDevice(device, this, oscClient);
		// The search starts before the pacer starts.
		result.startSearch();
		result.pacer.start();
		return result;
	}
}
