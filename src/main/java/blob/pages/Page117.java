package blob.pages;

import blob.config.Config2;
import blob.uihints.AndroidMeterView;

/**
 * Screen 117 of factory2.NodeFactory. Nothing else names this screen, so its content stands in no
 * file; it opens as a plain page of the screen base.
 */
public final class Page117 extends Config2
{
	public Page117(AndroidMeterView meterView, int screenId)
	{
		super(meterView, screenId);
	}
}
