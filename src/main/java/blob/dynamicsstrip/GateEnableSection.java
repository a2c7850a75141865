/*
 * A toggle section whose enable state is a boolean pref keyed by the channel's insert label,
 * default false, and put into the channel engine.
 */
package blob.dynamicsstrip;

import blob.channel9.ChannelStrip;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.strip4.ToggleSection;

public final class GateEnableSection extends ToggleSection
{

	public GateEnableSection(final ChannelStrip channel, final Parameter2 p)
	{
		super(channel, p);
		final Slot<Boolean> enabledParam = channel.session.dataSource.booleanPref(channel.delegate.getInsertLabel(),
				false);
		setEnabled(enabledParam);
		channel.engine.put(enabledParam);
	}
}
