/*
 * A sidechain router that reports filter type 6 for every value and band, built on a given gain
 * calculator.
 */
package blob.dynamicsstrip;

import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.GainCalculator;

public final class SidechainFilter extends SidechainRouter
{
	@Override
	public int getFilterType(final int value, final Band parameter)
	{
		return 6;
	}

	public SidechainFilter(final GainCalculator analyzer)
	{
		super(analyzer);
	}
}
