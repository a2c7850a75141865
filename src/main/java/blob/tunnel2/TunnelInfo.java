/*
 * Snapshot of one tunnel: its type ("tcp" or "udp"), local port and one Endpoint per connection,
 * each linking back to it.
 */
package blob.tunnel2;

import java.util.ArrayList;

public final class TunnelInfo {

	public static final class Endpoint {
		public TunnelInfo tunnel;
		public int id;
		public String localAddress;
		public String remoteAddress;
		public int localPort;
		public int remotePort;
	}
	
	public final ArrayList endpoints = new ArrayList();
	public String type;
	public int port;
}
