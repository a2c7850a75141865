/*
 * Widens the base channel-link filter: beyond whatever super.accept allows, mix send levels and
 * head-amp gain and phantom properties are also shared between the linked channels. wireSends uses
 * it for the first two aux channels.
 */
package blob.console9;

import blob.module.ProcessorModule;
import blob.tree.TreeNode;
import blob.dynamics2.ParamKeys;
import blob.channelmode.ChannelModeControl;
import blob.mixsession.MixerBase;
import blob.util2.Supplier;
import blob.console5.ByteArrayCodec;

public final class PreampSendFilter
		extends ChannelModeControl
{
	@Override
	public final boolean accept(String property, TreeNode item)
	{
		// && binds tighter than ||, so a sends property needs both the sends prefix and the LEVEL
		// suffix, while either head-amp suffix alone is enough.
		return super.accept(property, item)
				|| property.startsWith(ByteArrayCodec.join(ParamKeys.MIX, "sends"))
				&& property.endsWith(ParamKeys.StereoKeys.LEVEL.name)
				|| property.endsWith(ByteArrayCodec.join(ParamKeys.HeadampKeys.HEADAMP, ParamKeys.GAIN))
				|| property.endsWith(ByteArrayCodec.join(ParamKeys.HeadampKeys.HEADAMP, ParamKeys.PHANTOM));
	}

	// -----

	public PreampSendFilter(
			ProcessorModule core,
			MixerBase mixer,
			boolean headphone,
			Supplier.Mapper policy)
	{
		super(core, mixer, headphone, policy);
	}
}
