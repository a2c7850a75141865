/*
 * A Gate that reports a fixed band count of four.
 */
package blob.dynamicsstrip;

import blob.dynamics2.Gate;

public final class GateRateProvider extends Gate
{
	@Override
	public int getBandCount()
	{
		return 4;
	}
}
