/*
 * Discovers consoles by mDNS and opens their control session. handleMessage gathers a name from a
 * PTR answer, an address from an A answer and a port from an SRV answer, and hands them to onLost
 * in an Endpoint. openSocket binds a ParameterSession to the named adapter, then sends the
 * greeting and waits for the handshake. Only after that does it start the heartbeat and report a
 * DeviceConnection through onDiscovered. stopSession stops the query and the active session, then
 * clears activeSession.
 */
package blob.hd96;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import blob.network6.AddressHolder;
import blob.network6.NetworkAdapter;
import blob.network2.NetworkMixerClient;
import blob.net.Endpoint;
import blob.dns.DnsMessage;
import blob.dns.DnsPacketListener;
import blob.network4.ConnectionGroup;
import blob.network4.MdnsService;
import blob.license.UsbNetUtils;
import blob.devson.DevsonObject;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.PortedTransport;

/**
 * Finds consoles through mDNS and opens the control session to them.
 **/
public final class DiscoveryService extends NetworkMixerClient implements DnsPacketListener.Handler2
{
	/** Active control session. */
	public ParameterSession activeSession;
	public final MdnsService serviceQuery;
	/** Build the service query used to discover devices. */
	public DiscoveryService(final DevsonObject support) {
		super(support);
		serviceQuery=new MdnsService(new String[] { "_pufferfish._tcp.local" },this);
	}

	/**
	 * Collects the name, address and port from the answers of an mDNS response and reports the device.
	 **/
	@Override public void handleMessage(final DnsMessage message) {
		final ArrayList askingThem=message.answers;
		final int count=askingThem.size();
		InetAddress address2=null;
		String longId=null;
		int port=-1;
		String shortId=null;
		for(int i=0;i<count;++i) {
			final DnsMessage.Record record1=(DnsMessage.Record)askingThem.get(i);
			final int type=record1.type;
			// PTR record
			if(12==type) {
				final DnsMessage.StringListData sld=(DnsMessage.PaddedData)record1.data;
				if(!sld.strings.isEmpty()) {
					longId=sld.strings.get(0);
					// The short id is the first four characters of the PTR name, or the whole name
					// if it is shorter: "abcdefg" gives "abcd".
					shortId=longId.length()>=4?longId.substring(0,4):longId; }}
			// A record
			else if(1==type) {
				final DnsMessage.RawData rd=(DnsMessage.RawData)record1.data;
				try	{
					// An address of the wrong length throws UnknownHostException and is skipped,
					// so the device goes unreported unless another A record succeeds.
					address2=InetAddress.getByAddress(rd.bytes); }
				catch(final UnknownHostException ignored) {} }
			// SRV record
			else if(33==type) {
				final DnsMessage.ServiceData sd=(DnsMessage.ServiceData)record1.data;
				port=sd.port; }}
		// Only the address is required; without PTR or SRV answers the device is still reported,
		// with null ids or port -1.
		if (address2!=null) {
			Endpoint info=new Endpoint(0,shortId);
			info.token=longId;
			info.address=address2;
			info.port=port;
			onLost(info); }}

	/** {@inheritDoc} */
	@Override public int modelIndex(final String mixerID) { throw null; }

	/** {@inheritDoc} */
	@Override public void openSocket(final AddressHolder info) throws NetException, NetStoppedException {
		final NetworkAdapter prev;
		try	{
			// A missing adapter throws NetException to the caller, while a SocketException goes to
			// onFailure and returns without opening a session.
			prev=UsbNetUtils.findAdapter(nicName);
			if(null==prev)
				throw new NetException("No network interface found - check connection"); }
		catch(final SocketException e) {
			onFailure(e.getMessage());
			return; }
		activeSession=new ParameterSession(prev);
		final int targetID=info.index;
		final PortedTransport socket=activeSession.socket;

		// A negative index keeps the port the session was created with.
		if(targetID>=0) socket.setPort(targetID);

		final ConnectionGroup handshake=activeSession.handshake;
		handshake.connect(info.address);
		// This is the same 64-byte greeting as SubscriberSession.sendNullFrame; the heartbeat
		// starts only after awaitHandshake returns.
		final byte[] nullFrame=new byte[64];
		nullFrame[0]=-1;
		nullFrame[9]=0x7F;
		nullFrame[10]=3;
		nullFrame[11]=0;
		System.arraycopy("NULL".getBytes(StandardCharsets.US_ASCII),0,nullFrame,12,4);
		nullFrame[32]=0;
		socket.send(nullFrame);
		handshake.awaitHandshake();
		activeSession.heartbeat.start();
		final DeviceConnection deviceConnection=new DeviceConnection(activeSession);
		final String name="HD96-24";
		final String version1="1.24";
		final Endpoint node=new Endpoint(0,name,version1,info,deviceConnection);
		onDiscovered(node); }

	/**
	 * Starts the service query on the bound interface.
	 **/
	@Override public void startSession() throws NetException { bindInterface(serviceQuery); }

	/** {@inheritDoc} */
	@Override public void initModels() { serviceQuery.stopService(); }

	/** {@inheritDoc} */
	@Override public void stopSession() {
		serviceQuery.stopService();
		if(activeSession!=null) {
			activeSession.stop();
			activeSession=null; }}

	/** {@inheritDoc} */
	@Override public void closeSession() { serviceQuery.stopService(); }
}
