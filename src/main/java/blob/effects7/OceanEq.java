/*
 * Models a 24-band equalizer in which each band carries two frequencies and two widths, and gives
 * a DefaultBandHandler the band, gain and response callbacks it needs. reset builds the bands from
 * control set 0 under a list node keyed bands. applyBand, getResponse and the non-Multi bands in
 * shouldProcess are passed to eqCore, which receives this module as both handler and band
 * provider. Bands of shape 2 (Multi) instead get a curve joined from two computed responses.
 */
package blob.effects7;

import blob.binding.EffectType;
import blob.param.curve.SteppedCurve;
import blob.param.curve.UnitCurve;
import blob.choices.Choices;
import blob.effects.EffectUtils;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.BandHandler;
import blob.equalizer3.CurveContext;
import blob.equalizer3.DefaultBandHandler;
import blob.equalizer3.DefaultBandHandler.BandProvider;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.response.FilterResponse;
import blob.format.SerialHelper;
import blob.model.ListNode;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;

public final class OceanEq extends ModuleBase implements BandHandler, BandProvider, GainCalculator
{
	public static final class OceanBand extends ParametricBand
	{
		public FloatValueBinding freqTwoCurve;
		public FloatValueBinding q2Curve;
		
		public OceanBand(int index, BandHandler bh)
		{
			super(index, bh);
		}
	}
	
	/**
	 * Width curve shared by every band. Values pass through logArcsinhBase2 on the way in and
	 * bandwidthFactor on the way out, and toLinear and fromLinear flip the axis with 1 - v.
	 */
	public static final SteppedCurve qCurve = new SteppedCurve(5.5f, 0.4f, 0.1f, "", 1, "Q", 0.5f)
	{
		@Override
		public float normalize(float v)
		{
			return super.normalize((float)SerialHelper.logArcsinhBase2(v));
		}

		@Override
		public float denormalize(float v)
		{
			return (float)SerialHelper.bandwidthFactor(super.denormalize(v));
		}

		@Override
		public float toLinear(float v)
		{
			return 1 - v;
		}
		
		@Override
		public float fromLinear(float v)
		{
			return 1 - v;
		}
	};
	
	public final OceanBand bands[] = new OceanBand[24];
	
	public final DefaultBandHandler eqCore;
	
	public void applyBand(Band band, int soLoat, Object co)
	{
		eqCore.applyBand(band, soLoat, co);
	}

	public EffectType getCategory()
	{
		return EffectType.EQ;
	}

	public GainCalculator getGainCalc()
	{
		return this;
	}

	public String getName()
	{
		return "Ocean EQ";
	}

	public Slot<Boolean> getEnabled()
	{
		return null;
	}

	public float bandGainAt(int type, Band band, int index, float val)
	{
		// For shape codes 4 and 5 the factor comes from the band's width. The stored value is
		// flipped by toLinear, denormalized and returned as 0.5 + 0.5 * width, so a width of 1
		// gives 1.0; all other types give 1.
		if(type == 4 || type == 5)
		{
			Slot<Float> v = band.getQ();
			
			Parameter2 p = v.getParameter();
			
			float f = p.toLinear(v.get());
			
			f = p.denormalize(f);
			
			return 0.5f + f * 0.5f;
		}
		
		return 1;
	}

	public float gainAt(int s, int c)
	{
		return 0;
	}

	public float gainAtIndex(int c)
	{
		return 0;
	}

	public final void reset()
	{
		ListNode root = new ListNode();
		root.getModel().key = "bands";
		
		EffectBank.ControlSet ps = paramSets.getSet(0);
		
		for(int i=0; i < bands.length; i++)
		{
			OceanBand b = new OceanBand(i, this);

			int index = i + 1;
			
			String name = "band" + index;

			b.setEnabled(ps.getControl(name + "On").wrapState(null, 1));

			b.setGain(ps.getControl(name + "Gain").createRangedParam("Gain", -15, 15, 0.1f, false, " dB", 1, 0.5f, 0));

			// Both width bindings share the static qCurve, and both frequency bindings below share
			// one UnitCurve per band. The second pair is also bound under the keys q2 and freq2,
			// which shouldProcess reads through the OceanBand fields.
			b.setQ(new FloatValueBinding(ps.getControl(name + "WidthOne"), qCurve));
			
			b.q2Curve = new FloatValueBinding(ps.getControl(name + "WidthTwo"), qCurve);
			b.bindValue("q2", b.q2Curve);

			b.setType(new IntValueBinding(ps.getControl(name + "Shape"), new SteppedSlider("Type", new Option[] {
				Choices.option(4,0),
				Choices.option(0,1),
				new Option("Multi", 1, 2),
				Choices.option(5,3)
			})));

			UnitCurve nc = new UnitCurve(16, 25000, 200, " Hz", 0, "Freq", 0.0f);
			b.setFreq(new FloatValueBinding(ps.getControl(name + "FreqOne"), nc));
			
			b.freqTwoCurve = new FloatValueBinding(ps.getControl(name + "FreqTwo"), nc);
			b.bindValue("freq2", b.freqTwoCurve);
			
			bands[i] = b;
			root.addContainerChild(b, false);
		}

		addContainerChild(root, false);
	}

	public float getDrawnGain(CurveContext context, Band band, int val)
	{
		// The band is taken from bands by val, not from the band argument. Its gain is normalized
		// by the context's gain scale and subtracted from 1, so more gain gives a smaller value.
		OceanBand b = bands[val];
		
		Slot<Float> gain = b.gain;
		
		Parameter2 np = gain.getParameter();
		
		return 1 - context.getGainScale().normalize(EffectModelAdapter.convertValue(gain.get(), np));
	}
	
	public float getResponse(CurveContext context, Band band, int index)
	{
		return eqCore.getResponse(context, band, index);
	}
	
	public Band[] getBands2()
	{
		return bands;
	}

	public boolean shouldProcess(FilterResponse filter, float[] values, Band band, int index, boolean first)
	{
		OceanBand b = bands[index];
		
		if(b.type.get() == 2) //multi
		{
			float gain = EffectUtils.resolveFloat(0.0f, b.gain);
			
			// The first frequency is raised and the second lowered by 0.18 decades, a factor of
			// about 1.51 each; for example, 1000 Hz becomes about 1514 Hz and about 661 Hz.
			double logfreq1 = Math.log10(EffectUtils.resolveFloat(0.0f, b.freq)) + 0.18f;
			
			float q1 = EffectUtils.resolveFloat(1.0f, b.q);
			
			float freq1 = (float)Math.pow(10.0, logfreq1);

			double logfreq2 = Math.log10(EffectUtils.resolveFloat(0.0f, b.freqTwoCurve)) - 0.18f;
			float q2 = EffectUtils.resolveFloat(1.0f, b.q2Curve);
			float freq2 = (float)Math.pow(10.0, logfreq2);

			int l = values.length;
			
			float[] arr = new float[l];

			filter.computeAllPass(freq1, gain, q1, values, 1.0);
			filter.computeAllPass(freq2, gain, q2, arr, 1.0);

			float p = values[0];

			int split1 = 0;

			//the flat top runs from where the first curve turns back near the gain to where the second one does
			for(int i = 1; i < values.length; i++)
			{
				float v = values[i];

				// For a boost, the scan stops at the first point within 2 dB of the gain that is
				// lower than the point before it; for zero or negative gain, that point must be
				// higher. With no such point split1 stays 0, and the backward scan of arr below
				// sets split2 by the same test.
				if(Math.abs(v - gain) >= 2 || !(gain > 0 ? p-v > 0 : p-v < 0))
				{
					p = v;

					continue;
				}

				split1 = i;

				break;
			}

			p = arr[l-1];
			
			int split2 = 0;

			for(int i=l-2; i >= 0; i--)
			{
				float v = arr[i];

				if(Math.abs(v - gain) >= 2 || !(gain > 0 ? p-v > 0 : p-v < 0))
				{
					p = v;
					
					continue;
				}
				
				split2 = i;
				
				break;
			}

			// Points split1 through split2 are set to the gain, and every point after split2 is
			// copied from arr. For example, if neither scan finds a point, only values[0] becomes
			// the gain and values[1] onward come from arr.
			int end = split2 + 1;

			for(int i=split1;i<end;i++)
			{
				values[i] = gain;
			}
			
			System.arraycopy(arr, end, values, end, values.length - end);
			
			return b.enabled.get();
		}
		
		return eqCore.shouldProcess(filter, values, band, index, first);
	}

	public int getFilterType(int s, Band band)
	{
		return 0;
	}
	
	public OceanEq(EffectBank eb)
	{
		super(eb);

		this.eqCore = new DefaultBandHandler(this, this);
	}
}
