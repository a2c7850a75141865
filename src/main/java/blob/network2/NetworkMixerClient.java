package blob.network2;

import blob.network6.ResultHandler;
import blob.devson.DevsonObject;
import blob.license.UsbNetUtils;
import blob.network4.MdnsService;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.network6.AddressHolder;
import blob.network6.Listener;
import blob.network6.NetworkAdapter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for mixer clients. Every event goes to each entry of listeners, and each entry must be a
 * ConnectionListener or the cast fails.
 */
public abstract class NetworkMixerClient implements ConnectionListener, Listener
{
	/**
	 * Copy-on-write, so a listener can be added or removed during delivery without a
	 * ConcurrentModificationException.
	 */
	public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
	public final String nicName;

	public NetworkMixerClient(DevsonObject models)
	{
		// Null when the settings have no nic entry.
		nicName = models.getString("nic", null);
	}

	@Override
	public final void onOpen()
	{
		for(Object l : listeners)
		{
			((ConnectionListener) l).onOpen();
		}
	}

	@Override
	public final void onDiscovered(Endpoint e)
	{
		for(Object l : listeners)
		{
			((ConnectionListener) l).onDiscovered(e);
		}
	}

	/**
	 * Listeners see this callback as a heartbeat timeout failure.
	 */
	@Override
	public final void onConnected(blob.network4.Endpoint m)
	{
		onFailure("Heartbeat timed out");
	}

	@Override
	public void onError(blob.network4.Endpoint a, String message)
	{
		// The message suffix is added only when a reason is present.
		onFailure(message != null ? "Connection to mixer lost: " + message : "Connection to mixer lost");
	}

	public abstract void openSocket(AddressHolder addressHolder) throws NetException, NetStoppedException;

	public void connect(Endpoint e)
	{
		AddressHolder addressHolder = new AddressHolder(e.address, e.port);

		try
		{
			openSocket(addressHolder);
		}
		catch(NetException ex)
		{
			onFailure("Could not connect: " + ex.getMessage());
		}
		catch(NetStoppedException ex)
		{

		}
	}

	public boolean supportsAutoDiscovery()
	{
		return (this instanceof ResultHandler);
	}

	public abstract void startSession() throws NetException, SocketException;
	public abstract void initModels();
	public abstract void stopSession();
	public abstract void closeSession();

	@Override
	public final void onFailure(String message)
	{
		for(Object l : listeners)
		{
			((ConnectionListener) l).onFailure(message);
		}
	}

	/**
	 * Broadcast address of the configured adapter, or null when no adapter matches.
	 */
	public final InetAddress getInterfaceAddress() throws SocketException
	{
		NetworkAdapter nic = UsbNetUtils.findAdapter(nicName);
		return nic == null ? null : nic.broadcast;
	}

	/**
	 * Joins the mDNS group on the configured adapter. It throws NetException with a separate
	 * message for a missing adapter, an adapter without an interface, and a socket error.
	 */
	public final void bindInterface(MdnsService service) throws NetException
	{
		try
		{
			NetworkAdapter nic = UsbNetUtils.findAdapter(nicName);

			if(nic != null)
			{
				NetworkInterface nif = nic.networkInterface;

				if(nif != null)
				{
					service.joinGroup(nif);
					return;
				}

				throw new NetException("No network interface found - required for mDNS");
			}

			throw new NetException("No network interface found - check connection");
		}
		catch(SocketException ex)
		{
			throw new NetException("Network not found, check connection");
		}
	}

	@Override
	public final void onLost(Endpoint e)
	{
		for(Object l : listeners)
		{
			((ConnectionListener) l).onLost(e);
		}
	}

	/**
	 * obj must be an Endpoint; it is reported to listeners as lost.
	 */
	public void handle(Endpoint obj)
	{
		Endpoint endpoint = obj;
		onLost(endpoint);
	}

	/**
	 * Model number for a discovered console name. Only clients that discover consoles write it;
	 * it is not called on the others.
	 */
	public int modelIndex(String label)
	{
		throw new UnsupportedOperationException("modelIndex");
	}
}
