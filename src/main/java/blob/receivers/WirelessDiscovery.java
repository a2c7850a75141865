/*
 * Finds wireless receivers on the local network and opens connections to them. startSearch clears
 * old results, joins a multicast group and starts the receiver and pinger. Each pinger tick sends
 * a fixed query datagram. Each reply of a plausible size is parsed for model, ID and IDX fields
 * and added to the shared result list, unless its sender address is already listed.
 * createConnection wraps a chosen device in an EwDevice that sends through the shared router.
 */
package blob.receivers;

import blob.network6.AddressHolder;
import blob.bytes.ReadWriteBuffer;
import blob.wireless2.SearchHost;
import blob.wireless2.StateSource;
import blob.wireless2.WirelessConnection;
import blob.console5.ControlHelpers;
import blob.handlers.ParamFactory;
import blob.net3.NetException;
import blob.net3.PacketListener;
import blob.net3.PacketRouter;
import blob.net3.UdpTransport;
import blob.observable.ObservableList;
import blob.scheduler.ScheduledWorker;
import blob.pincode.ByteStream;
import blob.timing.Tickable;
import blob.wireless.NamePair;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public final class WirelessDiscovery implements  SearchHost, PacketListener, Tickable {
	public final UdpTransport receiver;
	public final ScheduledWorker pinger;
	public final SearchResultList discovered;
	public final PacketRouter sender;
	public WirelessDiscovery() {
		this.receiver = new UdpTransport(8133, 8133);
		this.pinger = new ScheduledWorker(1000);
		this.discovered = new SearchHost.SearchResultList(this);
		// Every connection created by this search sends through this router.
		this.sender = new PacketRouter(ControlHelpers.createRangeSource(53212, 53212));
		// This object handles both incoming datagrams (onReceive) and pinger ticks (fire).
		this.receiver.listener = this;
		this.pinger.callback = this;
	}

	@Override
	public final void onReceive(final byte[] buffer, final int bytesRead, final InetAddress receivedOn, final int receivedAt) {
		// Only replies of 51 to 85 bytes are parsed.
		if (bytesRead < 51) {
			return;
		}
		if (bytesRead > 85) {
			return;
		}
		final ReadWriteBuffer r = new ByteStream(buffer);
		// A four-byte header is skipped before the text is read.
		r.skipRead(4);
		final String text = r.readCString(150);
		final SearchResult result = new SearchResult();
		result.device = new AddressHolder(receivedOn);
		String idx = "";
		// The text holds space-separated key=value tokens; keys match case-insensitively and
		// tokens without '=' are skipped.
		for (final String token : text.split(" ")) {
			final String[] pair = token.split("=", 2);
			if (pair.length == 2) {
				final String key = pair[0];
				final String value = pair[1];
				if (key.equalsIgnoreCase("model")) {
					result.label = value;
				} else if (key.equalsIgnoreCase("ID")) {
					result.searchKey = value;
				} else if (key.equalsIgnoreCase("IDX")) {
					idx = value;
				}
			}
		}
		if (result.searchKey == null || result.label == null) {
			return;
		}
		// The IDX value, empty if absent, is joined to the ID through ParamFactory.concat to form
		// the search key.
		result.searchKey = ParamFactory.concat(new StringBuilder(), result.searchKey, idx);
		// The list's own lock is also taken by startSearch and stopSearch when they clear it.
		synchronized (discovered) {
			// a device that already answered is listed only once
			for (final SearchResult known : discovered) {
				if (known.device.address.equals(result.device.address)) {
					return;
				}
			}
			discovered.add(result);
		}
	}

	@Override
	public final void onClosed() {
	}

	@Override
	public final void fire() {
		// Builds a fixed 1035-byte datagram: a 33-byte preset header, zeros after it, and 1 in the
		// last three bytes at offsets 1032, 1033 and 1034.
		final byte[] array = new byte[1035];
		System.arraycopy(new byte[] { 18, 7, 6, 32, 0, 0, 25, 0, 91, 115, 101, 114, 118, 105, 99, 101, 99, 111, 109, 109, 97, 110, 100, 93, 100, 101, 118, 105, 110, 102, 111, 13, 10 }, 0, array, 0, 33);
		int n = 0 + 33 + 999;
		final int n2 = n + 1;
		array[n] = 1;
		array[n2] = 1;
		array[n2 + 1] = 1;
		receiver.send(array);
	}

	@Override
	public final boolean isSearching() {
		// Reports searching even after stopSearch.
		return true;
	}

	@Override
	public final int getChannel() {
		return 3;
	}

	@Override
	public final List<NamePair> getInterfaces() {
		return Arrays.asList(new NamePair("EW 300-500 G4/G3", "se_ew3"), new NamePair("EM2000-2050", "se_em2k"));
	}

	@Override
	public final String getName() {
		return "EW 300-500 G4/G3, EM2000-2050";
	}

	@Override
	public final ObservableList<SearchResult> getResults() {
		return discovered;
	}

	@Override
	public final void stopSearch() {
		// Stops the pinger and receiver, then empties the result list under its lock.
		this.pinger.stop();
		this.receiver.stop();
		synchronized (discovered) {
			discovered.clear();
		}
	}

	@Override
	public final void startSearch() throws NetException {
		// Old results are cleared first, so a restarted search lists devices afresh.
		synchronized (discovered) {
			discovered.clear();
		}
		try {
			this.receiver.connect(InetAddress.getByName("224.0.0.251"));
		} catch (UnknownHostException e) {
			throw new NetException(e);
		}
		this.receiver.start();
		this.pinger.start();
	}

	@Override
	public final void setInterface(final NetworkInterface networkInterface) {
		receiver.setInterface(networkInterface);
	}

	@Override
	public final StateSource createConnection(final WirelessDevice device) {
		// Each chosen device gets an EwDevice, whose search and pacer are started before it is
		// returned.
		final WirelessConnection wc = new EwDevice(device, this, this.sender);
		wc.startSearch();
		wc.pacer.start();
		return wc;
	}

}
