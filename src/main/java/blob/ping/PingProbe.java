/*
 * Contract for probes that report through a callback. PingStats keeps packet counts and reduces
 * round-trip samples to a rounded mean and maximum deviation.
 */
package blob.ping;

import blob.handlers2.ConnectionSettingsCallback;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

public interface PingProbe {

	void probe (ConnectionSettingsCallback cb, InetAddress zIdAddress) throws IOException;

	public static final class PingStats {
		public int sent, lost;
		public long average, deviation;

		// Mean round trip time and the largest distance of a sample from it
		public final void computeStats(ArrayList datatype) {
			double mean = 0;
			Iterator it = datatype.iterator();
			while (it.hasNext()) {
				int i = ((Integer) it.next()).intValue();
				mean = mean + i;
			}
			// An empty list gives 0/0 = NaN, and Math.round(NaN) is 0, so average and deviation
			// both end up 0.
			mean = mean / (double) datatype.size();
			average = Math.round(mean);
			double stddiff = 0;
			it = datatype.iterator();
			while (it.hasNext()) {
				int i = ((Integer) it.next()).intValue();
				// For samples 10, 20, 30 the mean is 20 and the deviation is 10: the largest gap
				// from the mean, not a standard deviation.
				stddiff = Math.max(stddiff, Math.abs(mean - i));
			}

			deviation = Math.round(stddiff);
		}
	}
}
