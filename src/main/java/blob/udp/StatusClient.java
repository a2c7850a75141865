/*
 * Adds nothing to UdpClientBase beyond passing the supplier up.
 */
package blob.udp;

import blob.util2.Supplier;

public final class StatusClient extends UdpClientBase {

	public StatusClient(Supplier provider) {

		super(provider);
	}
}
