package blob.pages;

import blob.fxracks.EffectRacksPage;
import blob.uihints.AndroidMeterView;

/**
 * Screen 25 of factory2.NodeFactory: the overview of the console's effect racks, as the parent
 * factory builds it for the other consoles.
 */
public final class Page25 extends EffectRacksPage
{
	public Page25(AndroidMeterView meterView)
	{
		super(meterView);
	}
}
