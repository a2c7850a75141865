package blob.dynamicsstrip;

import blob.channel9.ChannelStrip;
import blob.dynamics2.Gate;
import blob.dynamics2.SidechainRouter;
import blob.binding7.Slot;
import blob.strip4.LevelSection;
import blob.strips.StripModel;
import blob.view2.ViewBase;

public final class GateSection extends LevelSection<ChannelStrip>
{

	@Override
	public Gate buildLevelControls()
	{
		// Adds a hold pref to the base gate controls. It is keyed by the mute label and scaled by
		// holdCurve.
		final Gate controls = super.buildLevelControls();
		final Slot<Float> holdParam = this.mixer.dataSource.scopedFloatPref(this.channel.root.getMuteLabel(), 0F,
				this.routing.holdCurve);
		controls.setHold(holdParam);
		this.registry.put(holdParam);
		return controls;
	}

	@Override
	public SidechainRouter buildPanControls()
	{
		// LinkedSectionFactory also binds a sidechain enable pref.
		return new LinkedSectionFactory((ViewBase<?, ?>) this.channel).buildDynamics();
	}

	public GateSection(final StripModel channel)
	{
		super(channel);
	}
}
