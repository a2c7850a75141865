/*
 * Places rack slots 16 apart, so slot 2 starts at 32.
 */
package blob.viewfactory;

import blob.binding.EffectRack;
import blob.chains2.ProcessorChain;

public final class ViewSizer extends EffectRack<ProcessorChain>
{
	@Override public final int getStartIndex(int slot)
	{
		return slot * 16;
	}
}
