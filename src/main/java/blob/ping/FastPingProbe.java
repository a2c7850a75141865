/*
 * Unix probe variant running bare "ping" from PATH with "-t 10" instead of "-w 10".
 */
package blob.ping;

import blob.license.UsbNetUtils;
import java.net.InetAddress;

public final class FastPingProbe extends UnixPingProbe {

	@Override
	public final String[] buildCommand (InetAddress zIdAddress) {
		return new String[] {"ping", "-t", "10", "-i", "0.5", UsbNetUtils.formatAddress(zIdAddress.getAddress())};
	}
}
