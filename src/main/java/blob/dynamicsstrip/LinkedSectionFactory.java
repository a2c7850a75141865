package blob.dynamicsstrip;

import blob.dynamics2.SidechainRouter;
import blob.binding7.Slot;
import blob.strip4.DynamicsSection;
import blob.strips.StripModel;
import blob.view2.ViewBase;

public final class LinkedSectionFactory extends DynamicsSection
{
	@Override
	public SidechainRouter buildDynamics()
	{
		// Adds a sidechain enable pref to the base dynamics. It is keyed by the channel's link
		// label and registered before binding.
		final SidechainRouter routing = super.buildDynamics();
		final String enableId = ((ViewBase<?, ?>) this.channel).delegate.getLink();
		final Slot<Boolean> enabledParam = this.prefs.booleanPref(enableId, false);
		this.registry.put(enabledParam);
		routing.sidechain.setEnabled(enabledParam);

		return routing;
	}

	public LinkedSectionFactory(final StripModel channel)
	{
		super(channel);
	}
}
