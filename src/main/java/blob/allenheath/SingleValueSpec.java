/*
 * Overrides getZero from ZeroCodes so that it returns 1.
 */
package blob.allenheath;

import blob.codes.ZeroCodes;

public final class SingleValueSpec extends ZeroCodes {

	@Override
	public final int getZero() {
		return 1;
	}
}
