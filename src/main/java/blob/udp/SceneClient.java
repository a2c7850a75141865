/*
 * A UdpClientBase whose constructor only hands over the supplier.
 */
package blob.udp;

import blob.util2.Supplier;

public final class SceneClient extends UdpClientBase {

	public SceneClient(Supplier provider) {

		super(provider);
	}
}
