/*
 * One equalizer band whose frequency, gain, Q and type slots are exported under short keys; the
 * enabled slot is held but not exported. Drawing, processing and resets go to handler, which the
 * cut-band subclasses set after passing null to the constructor. LowcutBand and HighcutBand act as
 * their own single-band provider and as a gain calculator with fixed answers. NamedBand only
 * replaces the generated labels.
 */
package blob.equalizer3;

import blob.dynamics2.SidechainRouter;
import blob.propertytree.ExportedProperty;
import blob.response.FilterResponse;
import blob.layer.Log2;
import blob.model.DataModelNode;
import blob.param4.Parameter2;
import blob.text.Strings;
import blob.binding7.Slot;

public class ParametricBand extends DataModelNode implements Band
{

	@ExportedProperty(chKey = "freq")
	public Slot<Float> freq;

	@ExportedProperty(chKey = "gain")
	public Slot<Float> gain;

	@ExportedProperty(chKey = "q")
	public Slot<Float> q;

	@ExportedProperty(chKey = "type")
	public Slot<Integer> type;
	public Slot<Boolean> enabled;
	/**
	 * Fixed position of the band, used by apply and by the generated names.
	 */
	public final int index;

	/**
	 * Must be set before any delegating method runs; the Lowcut and Highcut constructors assign it
	 * right after super.
	 */
	public BandHandler		handler;

	public void setFreq(Slot<Float> freq)
	{
		// Each setter reports the new slot to Log2 before storing it.
		Log2.onSetFreq(this, freq);
		this.freq = freq;
	}

	public final void setGain(Slot<Float> gainSpec)
	{
		Log2.onSetGain(this,gainSpec);
		this.gain = gainSpec;
	}

	public final void setQ(Slot<Float> slot)
	{
		Log2.onSetQ(this, slot);
		q = slot;
	}

	static public class LowcutBand extends ParametricBand implements DefaultBandHandler.BandProvider, GainCalculator
	{
		public LowcutBand()
		{
			// Passes index 0 and no handler, because this cannot be passed to super; the handler
			// is then created with this as provider.
			super(0, null);
			this.handler = new DefaultBandHandler(this, this);
		}

		public LowcutBand(GainCalculator calculator)
		{
			super(0, null);
			// Only the calculator differs; processing and resets still use this band as the owner.
			this.handler = new DefaultBandHandler(this, calculator);
		}

		@Override
		public final float gainAt(int index,int rate)
		{
			return 0;
		}

		@Override
		public float gainAtIndex(int index)
		{
			return 0f;
		}


		@Override
		public int getFilterType(int i, Band b)
		{
			return 3;
		}



		@Override
		public float bandGainAt(int i, Band band, int sampleRate, float f)
		{
			return 1;
		}


		@Override
		public final Band[] getBands2()
		{
			// A one-element array, so a handler reset spreads over length 1: index 0 maps to (0 +
			// 1) / 1 × 0.88 = 0.88 of the linear range.
			return new Band[] { this };
		}

		@Override
		public final void apply(Object object)
		{
			Parameter2 freqScale = freq.getParameter();
			// Moves the frequency to the bottom of its linear range, not to the spread position
			// applyBand uses.
			float v = freqScale.fromLinear(0);
			freq.set(v, this);
		}

		@Override
		public final String getName()
		{
			return "Lowcut";
		}

		@Override
		public final String getShortName()
		{
			return "LC";
		}
	}

	static public class HighcutBand extends ParametricBand implements DefaultBandHandler.BandProvider, GainCalculator
	{
		public HighcutBand()
		{
			super(0, null);
			this.handler = new DefaultBandHandler(this, this);
		}

		public HighcutBand(GainCalculator calculator)
		{
			super(0, null);
			this.handler = new DefaultBandHandler(this, calculator);
		}

		@Override
		public final float gainAt(int i,int rate)
		{
			return 0;
		}

		@Override
		public final float gainAtIndex(int i)
		{
			return 0;
		}

		@Override
		public int getFilterType(int i, Band b)
		{
			return 2;
		}


		@Override
		public final float bandGainAt(int i, Band band, int sampleRate, float f)
		{
			return 1;
		}

		@Override
		public final Band[] getBands2()
		{
			return new Band[] { this };
		}

		@Override
		public final void apply(Object object)
		{
			Parameter2 freqScale = freq.getParameter();
			// Moves the frequency to the top of its linear range.
			float v = freqScale.fromLinear(1);
			freq.set(v, this);
		}

		@Override
		public final String getName()
		{
			return "Highcut";
		}

		@Override
		public final String getShortName()
		{
			return "HC";
		}
	}

	@Override
	public float getDrawnGain(CurveContext curveContext, Band b, int sampleRate)
	{
		return this.handler.getDrawnGain(curveContext, b, sampleRate);
	}

	@Override
	public final Slot<Boolean> getEnabled()
	{
		return enabled;
	}

	
	@Override
	public Slot<Integer> getType()
	{
		return type;
	}

	@Override
	public void apply(Object object)
	{
		applyBand(this, index, object);
	}

	@Override
	public boolean shouldProcess(FilterResponse filter, float[] buf, Band b, int i, boolean on)
	{
		// For Lowcut and Highcut the owner is this band, so a disabled band passes the caller's on
		// flag through.
		return this.handler.shouldProcess(filter, buf, b, i, on);
	}

	@Override
	public void applyBand(Band b, int index, Object source)
	{
		// The handler is given this band, not b, so the reset always targets this instance at the
		// given index.
		this.handler.applyBand(this, index, source);
	}

	@Override
	public final int getIndex()
	{
		return index;
	}

	

	public final static class NamedBand extends ParametricBand
	{
		public final String name;
		public final String shortName;

		public NamedBand(int i, SidechainRouter sidechainRouter, String name, String shortName)
		{
			super(i, sidechainRouter);
			this.name = name;
			this.shortName = shortName;
		}

		@Override
		public final String getName()
		{
			return name;
		}

		@Override
		public final String getShortName()
		{
			return shortName;
		}
	}

	@Override
	public String getName()
	{
		// Built from index and 1 by Strings.appendSum on a Band prefix.
		return Strings.appendSum(index, 1, new StringBuilder("Band "));
	}

	@Override
	public String getShortName()
	{
		return Strings.appendSum(index, 1, new StringBuilder("B"));
	}

	@Override
	public final Slot<Float> getQ()
	{
		return q;
	}

	@Override
	public void setEnabled(Slot<Boolean> bool)
	{
		Log2.onSetEnabled(this, bool);
		this.enabled = bool;
	}

	@Override
	public final Slot<Float> getGain()
	{
		return this.gain;
	}

	@Override
	public final Slot<Float> getFreq()
	{
		return this.freq;
	}

	@Override
	public final GainCalculator getGainCalc()
	{
		return handler.getGainCalc();
	}

	@Override
	public final void setType(Slot<Integer> slot)
	{
		Log2.onSetType(this, slot);
		this.type = slot;
	}

	@Override
	public float getResponse(CurveContext curveContext, Band b, int sampleRate)
	{
		return this.handler.getResponse(curveContext, b, sampleRate);
	}

	public ParametricBand(int length, BandHandler handler)
	{
		super();
		// The constructor argument named length becomes the band's index.
		this.index = length;
		this.handler = handler;
	}
}
