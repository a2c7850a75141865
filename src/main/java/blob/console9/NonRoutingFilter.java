package blob.console9;

import blob.channel.Channel;
import blob.items.ItemMeta;
import blob.link.ChannelLink;
import blob.mixsession.MixerBase;
import blob.sync.SyncMode;

/**
 * Channel link that syncs what the base link syncs, except for items of kind 10.
 */
public final class NonRoutingFilter
		extends ChannelLink
{
	// region util

	@Override
	public final boolean shouldSync(String property,
			ItemMeta item)
	{
		// items of kind 10 are never synced to the linked channel
		if (item.getKind() == 10)
			return false;

		// Everything else is left to the base link's policy.
		return super.shouldSync(property, item);
	}

	// endregion

	// -----

	// region implementation

	public NonRoutingFilter(Channel core,
			MixerBase mixer,
			boolean headphone,
			SyncMode.Policy policy)
	{
		super(core, mixer, headphone, policy);
	}

	// endregion
}
