/*
 * Assembles a channel-strip effect from a gate, an eq panel and a compressor. Each one gets its
 * own anonymous EqChannelModel over the same processor. reset builds them in that order, stores
 * each in a public field, sets its model key and adds it as a child. Each model reports zero
 * bands, rejects every band index and ignores setMode. The compressor model's getQParam returns
 * compControl, so compControl has to be assigned before that model is queried; reset assigns it
 * right before it constructs comp.
 */
package blob.effects6;

import blob.send.ChannelSend;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics10.GateProcessor;
import blob.dynamics10.LimiterCompModule;
import blob.eq3.EqChannelModel;
import blob.eq5.EqBandsPanelB;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.FloatMapper;
import blob.format.SerialHelper;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class EvenChannel extends FxBase
{
	public PropertyFactory.FloatValueBinding compControl;
	public CompStrip comp;
	public EqBandsPanelB eq;
	public GateStrip gate;

	public EvenChannel(EffectModule effect)
	{
		super(effect);
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MISC;
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_ch_even_sm";
	}

	public static final class GateStrip extends GateProcessor
	{
		public GateStrip(EqChannelModel settings)
		{
			super(settings);
		}

		@Override
		public FloatMapper createProcessor()
		{
			return new SerialHelper(0);
		}
	}

	public static final class CompStrip extends LimiterCompModule
	{
		public CompStrip(EqChannelModel settings,
			int id)
		{
			super(settings, id);
		}

		@Override
		public FloatMapper createProcessor()
		{
			return new SerialHelper(0);
		}
	}

	@Override
	public void reset()
	{
		FxProcessor fx = (FxProcessor)module;
		(gate = new GateStrip(new EqChannelModel(fx)
		{
			@Override
			public Slot<Boolean> getEnabledParam()
			{
				// Each section reads its enable switch from its own send: send 6 for the gate
				// here, and send 7 for the eq below.
				return ((FxProcessor)EvenChannel.this.module).sends[6].
					wrapState(null, 1);
			}

			@Override
			public void setMode(int n)
			{
			}

			@Override
			public int getBandCount()
			{
				return 0;
			}

			@Override
			public boolean supportsBand(int n)
			{
				return false;
			}

			@Override
			public Slot<Float> getQParam()
			{
				return null;
			}

			@Override
			public ChannelSend createState()
			{
				// The gate takes its state from processor parameter 0 and the compressor from
				// parameter 2. The eq model returns null here instead.
				return ((FxProcessor)EvenChannel.this.module).getParam(0);
			}
		})).getModel().key = "gate";
		addContainerChild(gate, false);
		(eq = new EqBandsPanelB(new EqChannelModel(fx)
		{
			@Override
			public Slot<Boolean> getEnabledParam()
			{
				return ((FxProcessor)EvenChannel.this.module).sends[7].
					wrapState(null, 1);
			}

			@Override
			public void setMode(int n)
			{
			}

			@Override
			public int getBandCount()
			{
				return 0;
			}

			@Override
			public boolean supportsBand(int n)
			{
				return false;
			}

			@Override
			public Slot<Float> getFreqParam()
			{
				// Eq frequency is built on each call from send 22 and settings.outputCurve. It is not
				// stored in a field.
				return new FloatValueBinding(((FxProcessor)EvenChannel.this.module).sends[22],
					((FxProcessor)EvenChannel.this.module).settings.outputCurve);
			}

			@Override
			public Slot<Float> getQParam()
			{
				return null;
			}

			@Override
			public ChannelSend createState()
			{
				return null;
			}
		}, 8)).getModel().key = "eq";
		addContainerChild(eq, false);
		// compControl pairs send 32 with the processor's release curve. It is kept in a field, so
		// the compressor model's getQParam returns this same instance on every call. The eq's
		// frequency binding, by contrast, is rebuilt on each call.
		compControl = new FloatValueBinding(fx.sends[32],
			fx.settings.releaseCurve);
		(comp = new CompStrip(new EqChannelModel(fx)
		{
			@Override
			public int getBandCount()
			{
				return 0;
			}

			@Override
			public boolean supportsBand(int n)
			{
				return false;
			}

			@Override
			public Slot<Float> getQParam()
			{
				return compControl;
			}

			@Override
			public void setMode(int n)
			{
			}

			@Override
			public ChannelSend createState()
			{
				return ((FxProcessor)EvenChannel.this.module).getParam(2);
			}
		}, 23)).getModel().key = "comp";
		addContainerChild(comp, false);
	}

	@Override
	public String getName()
	{
		return "Even Channel";
	}
}
