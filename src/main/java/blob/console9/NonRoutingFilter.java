package blob.console9;

import blob.module.ProcessorModule;
import blob.tree.TreeNode;
import blob.channelmode.ChannelModeControl;
import blob.mixsession.MixerBase;
import blob.util2.Supplier;

/**
 * Channel link that syncs what the base link syncs, except for items of kind 10.
 */
public final class NonRoutingFilter
		extends ChannelModeControl
{
	// region util

	@Override
	public final boolean accept(String property,
			TreeNode item)
	{
		// items of kind 10 are never synced to the linked channel
		if (item.getCategoryInherited() == 10)
			return false;

		// Everything else is left to the base link's policy.
		return super.accept(property, item);
	}

	// endregion

	// -----

	// region implementation

	public NonRoutingFilter(ProcessorModule core,
			MixerBase mixer,
			boolean headphone,
			Supplier.Mapper policy)
	{
		super(core, mixer, headphone, policy);
	}

	// endregion
}
