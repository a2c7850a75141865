package blob.input;

import blob.mixer25.SendsModule;
import blob.uihints.AndroidMeterView;

/**
 * Screen 13 of factory2.NodeFactory: the sends of the channel selected when the screen is made.
 */
public final class Input21 extends SendsModule
{
	public Input21(AndroidMeterView meterView, int selectedIndex)
	{
		super(meterView, selectedIndex);
	}
}
