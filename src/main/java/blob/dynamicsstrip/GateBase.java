package blob.dynamicsstrip;

import blob.strip4.ChannelNameSection;
import blob.view2.ViewBase;

public class GateBase extends ChannelNameSection
{
	public GateBase(final ViewBase<?, ?> channel, final String id)
	{
		super(channel, id);

		// Maps the channel location type to the icon shown for it
		final int type = channel.location.type;
		// Types 4, 6 and 8 give icons 2, 7 and 4. Every other type gives icon 0.
		int iconId;
		if (type == 4)
		{
			iconId = 2;
		}
		else if (type == 6)
		{
			iconId = 7;
		}
		else if (type == 8)
		{
			iconId = 4;
		}
		else
		{
			iconId = 0;
		}
		icon.set(iconId, null);
	}
}
