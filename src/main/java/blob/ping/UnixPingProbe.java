/*
 * Runs the command from buildCommand and parses its output. A "transmitted ... received" line
 * gives sent and lost, with lost computed as sent minus received. Other lines give decimal "ms"
 * times, truncated to whole numbers, except the min/avg/max summary. Stats are computed, stored on
 * the callback's ConnectionResult and reported to the tester. Subclasses change only the command
 * line, since probe itself is final.
 */
package blob.ping;

import blob.handlers2.ConnectionSettingsCallback;
import blob.layer.Log2;
import blob.license.UsbNetUtils;
import blob.zt.ConnectionTester;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnixPingProbe implements PingProbe {

	@Override
	public final void probe (ConnectionSettingsCallback cb, InetAddress zIdAddress) throws IOException {
		ProcessBuilder b = new ProcessBuilder(buildCommand(zIdAddress));
		Process process = b.start();
		InputStream in = process.getInputStream();
		BufferedReader s = new BufferedReader(new InputStreamReader(in));
		try {
		String line;
		ArrayList datatype = new ArrayList();
		Pattern p2 = Pattern.compile( "(\\d+(?:\\.\\d+)?) ms"); // time value, with optional decimals
		Pattern p3 = Pattern.compile("(\\d+).+?transmitted.+?(\\d+).+received"); // 3 packets transmitted, 3 packets received
		PingStats stats = new PingStats();

		while ((line = s.readLine()) != null) {
			Matcher m = p3.matcher(line);
			if (m.find()) {
				// Counts are parsed as floats and rounded; "3 packets transmitted, 2 received"
				// gives sent 3 and lost 1.
				stats.sent = Math.round(Float.parseFloat(m.group(1)));
				int received = Math.round(Float.parseFloat(m.group(2)));
				stats.lost = stats.sent - received;
			}
			else {
				m = p2.matcher(line);
				// The summary line "min/avg/max... = 1.1/2.2/3.3/0.4 ms" would match "0.4 ms", so
				// it is excluded to keep it out of the samples.
				if (m.find() && !line.contains("min/avg/max")) {
					// The cast truncates, so "time=12.7 ms" adds 12 and a 0.9 ms reply adds 0.
					datatype.add(Integer.valueOf((int) Float.parseFloat(m.group(1))));
				}
			}
		}

// 2  Compute results

		stats.computeStats(datatype);

// 3  Report results

		try {
			// Waits only after stdout is fully read. If interrupted, this is logged and the result
			// is still reported.
			process.waitFor();
		}
		catch (InterruptedException e) {
			Log2.log(e.getMessage());
			Thread.currentThread().interrupt();
		}
		// The owner must be a ConnectionTester and the entry a ConnectionResult, or these casts
		// throw.
		ConnectionTester tester = (ConnectionTester) cb.owner;
		ConnectionTester.ConnectionResult r = (ConnectionTester.ConnectionResult) cb.entry;
		r.pingStats = stats;
		tester.callback.onSuccess(r);
		}
		finally {
			// Runs even when reading or parsing throws, in which case no result is reported.
			process.destroy();
			s.close();
			process.getOutputStream().close();
			process.getErrorStream().close();
		}
	}

	public String[] buildCommand (InetAddress zIdAddress) {
		// Prefer a known absolute path, otherwise rely on the PATH lookup
		String path = "ping";
		String[] check = {"/bin/ping", "/sbin/ping"};
		// /bin/ping is checked before /sbin/ping, so it wins when both exist; if neither exists
		// the bare name stays.
		for (int idx = 0; idx < 2; idx++) {
			File file = new File(check[idx]);
			if (file.exists()) {
				path = check[idx];
				break;
			}
		}

		// The address bytes are formatted by UsbNetUtils rather than taken from the InetAddress
		// text form.
		return new String[] {path, "-w", "10", "-i", "0.5", UsbNetUtils.formatAddress(zIdAddress.getAddress())};
	}
}
