/*
 * Builds a mastering chain from four child stages on every reset, in the order tape, EQ, enhancer
 * and limiter, each given a key and added through addContainerChild. All four read slots of the
 * one FxProcessor's sends array, so their index ranges must not overlap: the enhancer starts at
 * send 13, the EQ switch uses send 12 and the limiter's on switch send 32.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.eq3.EqChannelModel;
import blob.bindings3.FieldFactory;
import blob.send.ChannelSend;
import blob.eq5.EqSubPanel;
import blob.binding7.Slot;

public final class MasteringChannelEffect extends FxBase
{
	@Override
	public final EffectType getCategory()
	{
		return EffectType.MISC;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_ch_master_sm";
	}

	@Override
	public final void reset()
	{
		FxProcessor processor = (FxProcessor)this.module;

		this.tapeStrip = new TapeMachineFx(
			processor,
			true);
		this.tapeStrip.reset();
		this.tapeStrip.getInfo().key = "tape";
		this.addContainerChild(
			this.tapeStrip,
			false);

		// The inline model reports zero bands and supports none, so the panel has no per-band
		// controls. Its enable switch comes from send 12 and its routing list is the whole sends
		// array, while createState and getQParam return null and setMode does nothing.
		this.eqStrip = new EqSubPanel(
			new EqChannelModel(processor)
			{
				@Override
				public final int getBandCount()
				{
					return 0;
				}

				@Override
				public final boolean supportsBand(int band)
				{
					return false;
				}

				@Override
				public final Slot<Boolean> getEnabledParam()
				{
					return ((FxProcessor)MasteringChannelEffect.this.module).sends[12].wrapState(
						null,
						1);
				}

				@Override
				public final FieldFactory[] getRouteParams()
				{
					return ((FxProcessor)MasteringChannelEffect.this.module).sends;
				}

				@Override
				public final ChannelSend createState() { return null; }

				@Override
				public final Slot<Float> getQParam() { return null; }

				@Override
				public final void setMode(int mode) { }
			},
			false,
			false,
			5);
		this.eqStrip.getInfo().key = "eq";
		this.addContainerChild(
			this.eqStrip,
			false);

		// With offset 13 and the on switch, the enhancer reads sends 13 to 24, which ends just
		// before the 25 passed to the limiter.
		this.enhancerStage = new UltraEnhancerEffect(
			processor,
			13,
			true);
		this.enhancerStage.reset();
		this.enhancerStage.getInfo().key = "enhancer";
		this.addContainerChild(
			this.enhancerStage,
			false);

		this.limiterStage = new PrecisionLimiter(
			processor,
			25);
		this.limiterStage.reset();
		this.limiterStage.getInfo().key = "limiter";
		this.limiterStage.bindTyped(
			ParamKeys.ON,
			processor.sends[32].createToggle(
				1,
				"On"));
		this.addContainerChild(
			this.limiterStage,
			false);
	}

	@Override
	public final String getName()
	{
		return "Mastering Channel";
	}

	/**
	 * These fields are null until reset runs, and each reset replaces them with newly built
	 * stages.
	 */
	public TapeMachineFx tapeStrip;
	public EqSubPanel eqStrip;
	public UltraEnhancerEffect enhancerStage;
	public PrecisionLimiter limiterStage;

	public MasteringChannelEffect(EffectModule module)
	{
		super(module);
	}
}
