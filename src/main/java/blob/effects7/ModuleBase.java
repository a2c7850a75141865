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

	
	/**
	 * The owning bank, under the two names this package's effects read it by.
	 */
	public final EffectBank params;
	public final EffectBank paramSets;

	public ModuleBase(EffectModule owner)
	{
		super((EffectBank) owner);
		params = module;
		paramSets = module;
	}
}
