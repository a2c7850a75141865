/*
 * Writes a toggle's Boolean value into the shared ControlHelpers.indexedMode flag.
 */
package blob.settings;

import blob.console5.ControlHelpers;
import blob.util2.Action;

public final class RateLimitSetter implements Action.Consumer2 {

	@Override public final void accept(Object o) {
		ControlHelpers.indexedMode = (Boolean) o;
	}
}
