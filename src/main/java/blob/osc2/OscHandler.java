/*
 * Callback for a decoded packet value and the sender's address.
 */
package blob.osc2;

import blob.value.TypedValue;

import java.net.InetAddress;

public interface OscHandler
{
	
	void onPacket(TypedValue event, InetAddress addr);
	
}
