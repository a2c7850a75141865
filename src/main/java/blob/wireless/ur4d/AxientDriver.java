/*
 * Discovers wireless receivers by listening for OSC announcements on a fixed address and turning
 * each usable one into a SearchResult in the shared observable list. startSearch opens an
 * OscReceiver whose packets arrive in handle. handle reads the cid, function and
 * device-description parameters, filters by function prefix, pulls an IP out of the description,
 * skips addresses already listed, and passes the result to addDevice. addDevice is the point where
 * a subclass decides which families it keeps; this class drops "qlx" labels. The discovered list
 * is guarded by synchronizing on the list itself.
 */
package blob.wireless.ur4d;

import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.net3.NetException;
import blob.observable.ObservableList;
import blob.osc3.OscMessage;
import blob.osc3.OscPacket;
import blob.osc3.OscReceiver;
import blob.wireless2.SearchHost;
import blob.wireless2.StateSource;
import blob.wireless.NamePair;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public class AxientDriver implements SearchHost, ResultHandler<OscPacket>
{
	/**
	 * Assigned by startSearch; stopSearch checks it for null so stopping before any start is
	 * harmless.
	 */
	public OscReceiver session;
	/**
	 * Only read in startSearch, so setInterface must be called before startSearch to affect the
	 * socket.
	 */
	public NetworkInterface networkInterface;
	public final SearchResultList discovered = new SearchResultList(this);

	@Override
	public final boolean isSearching() { return true; }

	@Override
	public int getChannel() { return 1; }

	@Override
	public List<NamePair> getInterfaces()
	{
		return Arrays.asList(
			new NamePair("Axient Digital", "sh_axd"),
			new NamePair("ULX-D",          "sh_ulxd"),
			new NamePair("SLX-D",          "sh_slxd"));
	}

	@Override
	public String getName() { return "Axient / ULX-D / SLX-D"; }

	@Override
	public final ObservableList<SearchResult> getResults() { return discovered; }

	// -----------------------------------------------------------------------------------------------------------------
	// Searching

	@Override
	public final void stopSearch()
	{
		// Cleared under the list lock because handle adds to the list under that same lock.
		synchronized(discovered) { discovered.clear(); }

		if(session != null) session.socket.stop();
	}

	@Override
	public final void startSearch() throws NetException
	{
		synchronized(discovered) { discovered.clear(); }

		try
		{
			// InetAddress.getByAddress throws UnknownHostException only for an array of illegal
			// length, which the catch turns into a NetException.
			InetAddress addr = InetAddress.getByAddress(new byte[] {-17, -1, -2, -3});

			session = new OscReceiver(addr, this);
			// The interface is applied and the address connected before start, so the socket is
			// configured before any packet can reach handle.
			session.socket.setInterface(networkInterface);
			session.socket.connect(addr);
			session.socket.start();
		}
		catch(UnknownHostException e)
		{
			throw new NetException(e);
		}
	}

	public void addDevice(SearchResult sr)
	{
		// Labels are lower-cased function strings, so every qlx-family device is left out here and
		// is kept only by QlxDriver.
		if(sr.label.startsWith("qlx")) return;

		discovered.add(sr);
	}

	@Override
	public final void setInterface(NetworkInterface ni) { this.networkInterface = ni; }

	// -----------------------------------------------------------------------------------------------------------------
	// Connection

	@Override
	public StateSource createConnection(WirelessDevice wd)
	{
		// A null model name makes the connection ask the device for its MODEL instead of assuming
		// one.
		ReceiverConnection rc = new ReceiverConnection(wd, this, null);
		rc.startSearch();
		rc.pacer.start();

		return rc;
	}

	// -----------------------------------------------------------------------------------------------------------------
	// Data from UDP discovery

	@Override
	public final void handle(OscPacket packet)
	{
		if(!(packet instanceof OscMessage)) return;

		OscMessage msg = (OscMessage) packet;

		String cid = null, fctn = null, devDesc = null;
		// Each argument is cast to OscParam; if a name repeats, its last value wins.
		for(Object o: msg.args)
		{
			OscPacket.OscParam p = (OscPacket.OscParam) o;

			if("cid".equals(p.name)) { cid = p.value; }
			else if("acn-fctn".equals(p.name)) { fctn = p.value; }
			else if("device-description".equals(p.name)) { devDesc = p.value; }
		}

		// Announcements missing any of the three parameters are ignored.
		if(cid == null || fctn == null || devDesc == null) return;

		String str = fctn.toLowerCase();

		// The prefix test runs on the lower-cased text, so "SLXD4" passes as "slxd4".
		if(     !str.startsWith("ulx") &&
		        !str.startsWith("qlx") &&
				!str.startsWith("slx") &&
				!str.startsWith("ad4")) return;

		InetAddress remoteHost = null;

		try
		{
			// find the IP in the device description
			Matcher m = Pattern.compile("/([\\d.]+)/").matcher(devDesc);

			if(m.find()) remoteHost = InetAddress.getByName(m.group(1));

			if(remoteHost == null) return;                          // no IP
		}
		catch(UnknownHostException e) { return; }                   // bad IP

		synchronized(discovered)
		{
			// Duplicates are detected by address only, so a second announcement from the same IP
			// with a different cid is dropped.
			for(SearchResult sr: discovered)
				if(sr.device.address.equals(remoteHost)) return;       // if already discovered, don't make a new one

			SearchResult sr = new SearchResult();

			sr.searchKey = cid;
			sr.device = new AddressHolder(remoteHost);
			sr.label = str;

			// addDevice runs inside the lock, so the duplicate check and the insert happen as one
			// step.
			addDevice(sr);
		}
	}
}
