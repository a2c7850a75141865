/*
 * Adds nothing to UdpClientBase; the supplier passes straight through to it.
 */
package blob.udp;

import blob.util2.Supplier;

public final class ControlClient extends UdpClientBase {

	public ControlClient(Supplier provider) {

		super(provider);
	}
}
