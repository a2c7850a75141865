/*
 * Runs "ping -w 10" on the address and reads its output line by line. A line holding three "= n"
 * counts sets sent and lost; any other line may add one whole-millisecond time sample. After the
 * output ends, the stats are computed and the process is waited for. The stats are then stored on
 * the callback's ConnectionResult and passed to its tester's success callback. The finally block
 * always destroys the process and closes its three streams.
 */
package blob.ping;

import blob.handlers2.ConnectionSettingsCallback;
import blob.layer.Log2;
import blob.license.UsbNetUtils;
import blob.zt.ConnectionTester;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SimplePingProbe implements PingProbe {

	@Override
	public final void probe (ConnectionSettingsCallback cb, InetAddress zIdAddress) throws IOException {
		ProcessBuilder b = new ProcessBuilder("ping", "-w", "10", UsbNetUtils.formatAddress(zIdAddress.getAddress()));
		Process process = b.start();
		InputStream in = process.getInputStream();
		BufferedReader s = new BufferedReader(new InputStreamReader(in));
		try {
		String line;
		ArrayList datatype = new ArrayList();
		Pattern p2 = Pattern.compile("[=<](\\d+)ms"); // time value
		Pattern p3 = Pattern.compile("= *(\\d+),.+= *(\\d+),.+= *(\\d+)"); // sent, received and lost counts
		PingStats stats = new PingStats();

		while ((line = s.readLine()) != null) {
			Matcher m = p3.matcher(line);
			// The summary line is tested first so its numbers are never taken as times; "Sent = 4,
			// Received = 3, Lost = 1" gives sent 4 and lost 1.
			if (m.find()) {
				stats.sent = Integer.parseInt(m.group(1));
				// The received count is parsed and discarded; lost is read directly from the third
				// number.
				Integer.parseInt(m.group(2));
				stats.lost = Integer.parseInt(m.group(3));
			}
			else {
				m = p2.matcher(line);
				if (m.find()) {
					// "time=23ms" adds 23 and "time<1ms" adds 1; "Average = 5ms" does not match,
					// because a space follows the '='.
					datatype.add(Integer.valueOf(Integer.parseInt(m.group(1))));
				}
			}
		}

// 2  Compute results

		stats.computeStats(datatype);

// 3  Report results

		try {
			// As in UnixPingProbe, stats reach the callback even when waitFor is interrupted.
			process.waitFor();
		}
		catch (InterruptedException e) {
			Log2.log(e.getMessage());
			Thread.currentThread().interrupt();
		}
		// The callback's owner must be a ConnectionTester and its entry a ConnectionResult.
		ConnectionTester tester = (ConnectionTester) cb.owner;
		ConnectionTester.ConnectionResult r = (ConnectionTester.ConnectionResult) cb.entry;
		r.pingStats = stats;
		tester.callback.onSuccess(r);
		}
		finally {
			// If parsing or reading throws, this still runs, but the success callback is then
			// never reached.
			process.destroy();
			s.close();
			process.getOutputStream().close();
			process.getErrorStream().close();
		}
	}
}
