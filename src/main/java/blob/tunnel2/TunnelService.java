/*
 * Tunnel-side operations: describe, route data and control messages by connection id, and shut
 * down.
 */
package blob.tunnel2;

import blob.message.CompressedMessage;
import blob.message.ReferenceMessage;

public interface TunnelService {

	TunnelInfo snapshot();

	void dispatchData(CompressedMessage msgVersion);

	void shutdown() throws java.io.IOException;

	void handleControl(ReferenceMessage sender);
}
