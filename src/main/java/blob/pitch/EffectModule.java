package blob.pitch;

import blob.rack3.ParamKeys;
import blob.binding7.Slot;
import blob.tree.TreeNode;

/**
 * Every effect here gets the slot's shared mix and bypass first, so both keep their values when
 * the effect changes.
 */
public abstract class EffectModule<T extends EffectBase> extends blob.binding.Effect<T>
{
	/**
	 * Sent as the type parameter when the plugin name changes over the network.
	 */
	public final int slotIndex;
	public final Slot<Float> mixParam;
	
	public EffectModule(T params, int index)
	{
		super(params);
		
		this.slotIndex = index;
		mixParam = params.mixBalance;
		addParam("mix", mixParam);
		bindTyped(ParamKeys.BYPASS, params.bypass).name = "Bypass";
	}

	/** bindValue under the name that the effects here call to bind their controls. */
	public final TreeNode addParam(String key, Slot<?> value)
	{
		return bindValue(key, value);
	}
}
