package blob.pages;

import blob.fxracks.EffectRackPage;
import blob.uihints.AndroidMeterView;

/**
 * Screen 26 of factory2.NodeFactory: one effect rack, the one EffectRacksPage.onIntChanged sets in
 * rackIndex before it navigates here.
 */
public final class Page26 extends EffectRackPage
{
	public Page26(AndroidMeterView meterView)
	{
		super(meterView);
	}
}
