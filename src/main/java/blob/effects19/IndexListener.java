/*
 * Route-slot callback that reads each new value as an Integer, so non-Integer values throw
 * ClassCastException.
 */
package blob.effects19;

import blob.binding7.Callback;

public final class IndexListener implements Callback {
	@Override public final void onValueChanged(Object v, Object e) {
		final Integer index = (Integer)v;
		final int last = RackStrip.RackRoute.NO_INDEX;
	}
}
