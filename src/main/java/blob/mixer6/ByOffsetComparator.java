/*
 * Orders buses by ascending start offset.
 */
package blob.mixer6;

import blob.mixer20.Bus;

import java.util.Comparator;

public final class ByOffsetComparator implements Comparator<Bus> {
	@Override
	public final int compare(Bus e1, Bus e2) {
		return Integer.compare(e1.offset, e2.offset);
	}
}
