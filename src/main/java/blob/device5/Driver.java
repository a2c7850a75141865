/*
 * Contract for a driver that can be enabled or disabled, reset, closed and asked for a Totals
 * snapshot.
 */
package blob.device5;

import blob.network6.Totals;

public interface Driver {
	void setEnabled(boolean enabled);

	void reset();

	Totals getState();

	void close();
}
