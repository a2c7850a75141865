/*
 * Describes a channel endpoint with a label, id, optional address and port, token, description and
 * connection handler. Equality and hash use only channelId and address, so endpoints differing
 * only in label, port or token are equal; address may be null.
 */
package blob.net;

import blob.connection3.AbstractConnection;
import blob.network6.AddressHolder;
import blob.wing3.WingTransport;

import java.net.InetAddress;
import java.util.Objects;

public final class Endpoint {
	
	public final String label;
	public final int channelId;
	
	public String description;
	public InetAddress address;
	public int port = -1;
	public String token;
	
	public AbstractConnection<?, ?> handler;
	
	public Endpoint(int channelId, String label, String token, String description, AddressHolder add, WingTransport h) {
		this.description = description;
		this.channelId = channelId;
		this.label = label;
		this.token = token;
		this.handler = h;
		// Without an AddressHolder, address stays null and port keeps -1.
		if (add != null) {
			this.address = add.address;
			this.port = add.index;
		}
	}
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof Endpoint)) {
			return false;
		}
		Endpoint ep = (Endpoint) other;
		return this.channelId == ep.channelId && Objects.equals(this.address, ep.address);
	}
	@Override
	public final int hashCode() {
		// Because address is a public mutable field inside the hash, changing it while the
		// endpoint is a hash key breaks lookups.
		return Objects.hash(channelId, address);
	}
	
	public Endpoint(int channelId, String label, String description, AddressHolder add, AbstractConnection<?, ?> h) {
		this.channelId = channelId;
		this.label = label;
		this.description = description;
		this.handler = h;
		if (add != null) {
			this.address = add.address;
			this.port = add.index;
		}
	}
	
	public Endpoint(int v, String label) {
		this(v, label, null, null, null);
	}
	
}
