/*
 * Extends the dynamics section build with a boolean link pref, default false, that switches the
 * sidechain router's filters on or off.
 */
package blob.dynamicsstrip;

import blob.dynamics2.SidechainRouter;
import blob.binding7.Slot;
import blob.strip4.DynamicsSection;
import blob.strips4.ChannelStrip;
import blob.view2.ViewBase;

public final class LinkedSectionFactory extends DynamicsSection
{
	@Override
	public SidechainRouter build()
	{
		final SidechainRouter routing = super.build();
		// The factory must be a ViewBase, as the cast requires, and its delegate supplies the link
		// key.
		final String enableId = ((ViewBase<?, ?>) this.factory).delegate.getLink();
		final Slot<Boolean> enabledParam = this.prefs.booleanPref(enableId, false);
		this.registry.put(enabledParam);
		routing.filters.setEnabled(enabledParam);

		return routing;
	}

	public LinkedSectionFactory(final ChannelStrip<?> channel)
	{
		super(channel);
	}
}
