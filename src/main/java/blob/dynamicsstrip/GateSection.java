package blob.dynamicsstrip;

import blob.channel9.ChannelStrip;
import blob.dynamics2.Gate;
import blob.dynamics2.SidechainRouter;
import blob.binding7.Slot;
import blob.strip4.LevelSection;
import blob.view2.ViewBase;

public final class GateSection extends LevelSection<ChannelStrip>
{

	@Override
	public Gate build()
	{
		// Adds a hold pref to the base gate controls. It is keyed by the mute label and scaled by
		// attackCurve, the gate hold curve (holdCurve is the input delay).
		final Gate controls = super.build();
		final Slot<Float> holdParam = this.prefs.scopedFloatPref(this.factory.delegate.getMuteLabel(), 0F,
				this.curves.attackCurve);
		controls.setHold(holdParam);
		this.registry.put(holdParam);
		return controls;
	}

	@Override
	public SidechainRouter buildPanControls()
	{
		// LinkedSectionFactory also binds a sidechain enable pref.
		return new LinkedSectionFactory(this.factory).build();
	}

	public GateSection(final ChannelStrip channel)
	{
		super(channel);
	}
}
