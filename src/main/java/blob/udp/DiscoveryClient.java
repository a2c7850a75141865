/*
 * A UdpClientBase that only forwards its supplier to the base constructor.
 */
package blob.udp;

import blob.util2.Supplier;

public final class DiscoveryClient extends UdpClientBase {

	public DiscoveryClient(Supplier provider) {

		super(provider);
	}
}
