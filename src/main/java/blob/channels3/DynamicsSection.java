/*
 * Compressor section whose enabled state wraps a per-strip "dyn.bypass" boolean in a NotBinding;
 * the bypass preference defaults to true, so a new strip starts bypassed.
 */
package blob.channels3;

import blob.binding4.NotBinding;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.binding7.Slot;
import blob.channel16.ChannelStrip;

public final class DynamicsSection extends FactoryChannel<Compressor, ChannelStrip>
{
	public DynamicsSection(ChannelStrip module)
	{ super(module); }


	public final NotBinding createEnabled()
	{
		Slot<Boolean> slot = bindBoolean(factory.prefix + "dyn.bypass", true);

		NotBinding binding = new NotBinding(slot);
		return binding;
	}
}
