/*
 * UDP form of WirelessConnection that shares one PacketRouter transport among connections, each
 * routed by its resolved address. The pacer calls fire, which reports SEARCHING while state is 1.
 * From state 0, fire resolves the configured host, starts the transport for the first route,
 * registers this connection and moves to state 2. stop and onTimeout remove the route and stop the
 * transport once no routes are counted.
 */
package blob.wireless2;

import blob.net3.NetException;
import blob.net3.PacketListener;
import blob.net3.PacketRouter;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.dranevik.mixingstation.integrations.wireless.WirelessDevice;

public abstract class UdpConnection extends WirelessConnection<PacketRouter> implements PacketListener
{
	public int retryCount;
	public int port;
	public InetAddress address;
	
	public UdpConnection(final WirelessDevice device, final SearchHost search, final PacketRouter connection)
	{
		super(device, search, connection);
		
		// The transport's port is used until a hostname carries its own port.
		port = connection.transport.getPort();
		pacer.callback = this;
	}
	
	@Override
	public void onClosed()
	{
	
	}
	
	@Override
	public void fire()
	{
		if (state == 1)
		{
			setState(new ConnectionState(ConnectionStatus.SEARCHING));
		}
		else
		{
			// Not connected yet
			if (state == 0)
			{
				setState(new ConnectionState(ConnectionStatus.CONNECTING));
				
				try
				{
					resolveAddress();
					
					// With no hostname and no earlier address, state stays 0 and the next fire
					// tries again.
					if (address == null)
					{
						return;
					}
					
					final PacketRouter connection = this.connection;
					
					// Start transport if this is
					// the first client
					if (connection.count == 0)
					{
						connection.transport.start();
					}
					
					// Add route
					if (connection.routes.put(address, this) == null)
					{
						connection.count++;
					}
				}
				catch (UnknownHostException | NetException | NumberFormatException e)
				{
					// State stays 0 here, so the next fire retries.
					setState(new ConnectionState(ConnectionStatus.ERROR, e.getMessage()));
					return;
				}
				
				// No errors, now connecting.
				this.state = 2;
			}
		}
	}
	
	/**
	 * Splits on the first colon only: "mixer:9000" gives host mixer and port 9000, while a host
	 * alone keeps the current port. A non-numeric port throws NumberFormatException, which fire
	 * catches; a null hostname leaves address and port unchanged.
	 */
	public final void resolveAddress() throws UnknownHostException
	{
		final String hostname = device.config.hostname;
		if (hostname != null)
		{
			final String[] parts = hostname.split(":", 2);
			address = InetAddress.getByName(parts[0]);
			if (parts.length == 2)
			{
				port = Integer.parseInt(parts[1]);
			}
		}
	}
	
	@Override
	public void stop()
	{
		final PacketRouter connection = this.connection;
		
		// Remove route
		if (connection.routes.remove(address) != null)
		{
			connection.count--;
		}
		
		// Stop transport if this was
		// the last client
		if (connection.count == 0)
		{
			connection.transport.stop();
		}
		
		pacer.stop();
		this.state = 0;
	}
	
	public final void send(final byte[] bytes)
	{
		this.connection.transport.sendPacket(new DatagramPacket(bytes, bytes.length, address, port));
	}
	
	public void onTimeout()
	{
		final PacketRouter connection = this.connection;
		
		// Remove route
		if (connection.routes.remove(address) != null)
		{
			connection.count--;
		}
		
		// Stop transport if this was
		// the last client
		if (connection.count == 0)
		{
			connection.transport.stop();
		}
		
		// Set directly instead of through setState, so the Timeout message is published even when
		// the status is already CONNECTING.
		stateValue.set(new ConnectionState(ConnectionStatus.CONNECTING, "Timeout"), this);
		startSearch();
	}
}
