/*
 * Reuses SmrEmtReverb unchanged except that it reports the display name "SMR EMT".
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.fx6.SmrEmtReverb;

public final class SmrEmtDevice extends SmrEmtReverb
{
	public SmrEmtDevice( EffectModule module )
	{
		super( module );
	}

	@Override
	public String getName()
	{
		return "SMR EMT";
	}
}
