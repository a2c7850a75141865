/*
 * Adds nothing to UdpClientBase; its constructor just forwards the supplier.
 */
package blob.udp;

import blob.util2.Supplier;

public final class MeterClient extends UdpClientBase {

	public MeterClient(Supplier provider) {

		super(provider);
	}
}
