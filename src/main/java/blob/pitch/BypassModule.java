/*
 * An effect with no controls except the slot's bypass flag, bound under the BYPASS key and
 * labelled "Bypass". EffectSlot falls back to it for any index it does not list.
 */
package blob.pitch;

import blob.binding.NoEffect;
import blob.rack3.ParamKeys;
import blob.binding7.Slot;
import blob.model.TypedKey;

public final class BypassModule extends NoEffect 
{
	public BypassModule(final EffectBase params) 
	{
		super(params);
		TypedKey<Boolean> key = ParamKeys.BYPASS;
		Slot<Boolean> bypass = params.bypass;
		bindTyped(key, bypass).name = "Bypass";
	}
}
