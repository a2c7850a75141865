package blob.console9;

import blob.channel.Channel;
import blob.items.ItemMeta;
import blob.dynamics2.ParamKeys;
import blob.link.ChannelLink;
import blob.mixsession.MixerBase;
import blob.sync.SyncMode;
import blob.layer.Log2;

/**
 * Channel link that also syncs send levels and preamp gain and phantom, on top of what the base
 * link syncs.
 */
public final class PreampSendFilter
		extends ChannelLink
{
	@Override
	public final boolean shouldSync(String property, ItemMeta item)
	{
		// && binds tighter than ||. A send path must both start with the sends root and end with
		// the level name, while the preamp keys match by suffix alone.
		return super.shouldSync(property, item)
				|| property.startsWith(Log2.join(ParamKeys.channelRoot, "sends"))
				&& property.endsWith(ParamKeys.Sends.level.name)
				|| property.endsWith(Log2.join("preamp", ParamKeys.Preamp.gain))
				|| property.endsWith(Log2.join("preamp", ParamKeys.Preamp.phantom));
	}

	// -----

	public PreampSendFilter(
			Channel core,
			MixerBase mixer,
			boolean headphone,
			SyncMode.Policy policy)
	{
		super(core, mixer, headphone, policy);
	}
}
