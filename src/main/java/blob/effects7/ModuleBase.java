package blob.effects7;

import blob.binding.Effect;
import blob.binding.EffectModule;

/**
 * Shared base for this package's effects. Each one reports two ports.
 */
public abstract class ModuleBase extends Effect<EffectBank>
{
	public int getPortCount()
	{
		return 2;
	}

	
	public ModuleBase(EffectModule owner)
	{
		super(owner);
	}
}
