/*
 * A DeEsser whose reset sets sidechain to parameter 0 of its module, read as a RackBase.
 */
package blob.viewfactory;

import blob.binding.EffectModule;
import blob.effects17.DeEsser;
import blob.rack.RackBase;

public final class HeaderLayout extends DeEsser
{
	@Override public final void reset()
	{
		// Runs first so the sidechain assignment below is not overwritten.
		super.reset();
		sidechain = ((RackBase) module).getParam(0);
	}

	public HeaderLayout(EffectModule module)
	{
		super(module);
	}
}
