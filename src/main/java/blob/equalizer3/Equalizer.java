/*
 * Parametric equalizer that is its own band provider and gain calculator. Its handler takes this
 * in both roles, and drawing, processing and band resets go through it. Gain queries other than
 * gainAt forward to the calculator given at construction. setBands publishes the bands in a list
 * node, together with a selector node for the chosen band.
 */
package blob.equalizer3;

import blob.equalizer7.EqualizerModel;
import blob.propertytree.ExportedProperty;
import blob.response.FilterResponse;
import blob.tree.TreeNode;
import blob.model.DataModelLeaf;
import blob.model.ListNode;
import blob.strips4.ChannelStrip;

public class Equalizer extends EqualizerModel implements GainCalculator, DefaultBandHandler.BandProvider
{
	public final GainCalculator		gainCalc;
	/**
	 * Built in the field initializer, before the constructor sets gainCalc; at this point the
	 * handler only stores the references.
	 */
	public final DefaultBandHandler	handler	= new DefaultBandHandler(this, this);

	@ExportedProperty(chKey = "peq.bands")
	public ParametricBand[] bands;

	@Override
	public float gainAt(int index, int freq)
	{
		return 0;
	}

	@Override
	public float bandGainAt(int index, Band b, int sr, float freq)
	{
		return this.gainCalc.bandGainAt(index, b, sr, freq);
	}

	@Override
	public final Band[] getBands2()
	{
		return this.bands;
	}

	public void setBands(ParametricBand[] bs)
	{
		ListNode arr = new ListNode();

		TreeNode info = arr.getInfo();
		info.key = "bands";
		info.name = "Band";

		for (ParametricBand b : bs)
		{
			arr.addContainerChild(b, false);
		}
		addContainerChild(arr, false);
		// The selector reads this same list node, so its band indices follow the array order.
		DataModelLeaf bandSelector = new BandSelector(arr);
		TreeNode selectorInfo = bandSelector.getInfo();
		selectorInfo.key = "selBand";
		selectorInfo.name = "Selected band";
		selectorInfo.setPinned();

		addContainerChild(bandSelector, false);

		this.bands = bs;
	}

	@Override
	public final float gainAtIndex(int index)
	{
		return this.gainCalc.gainAtIndex(index);
	}

	@Override
	public final ParametricBand[] getBands()
	{
		return this.bands;
	}

	@Override
	public int getFilterType(int i, Band b)
	{
		return this.gainCalc.getFilterType(i, b);
	}

	@Override
	public final float getDrawnGain(CurveContext curveContext, Band b, int sampleRate)
	{
		return this.handler.getDrawnGain(curveContext, b, sampleRate);
	}

	@Override
	public final void applyAll(Object object)
	{
		DefaultBandHandler bandHandler = this.handler;
		DefaultBandHandler.BandProvider bandProvider = (DefaultBandHandler.BandProvider) bandHandler.owner;
		Band[] bands = bandProvider.getBands2();
		for (int i = 0; i < bands.length; i++)
		{
			// Each band is reset at its array position: with 8 bands, index 0 lands at 0.11 of the
			// linear frequency range.
			bandHandler.applyBand(bands[i], i, object);
		}
	}

	@Override
	public boolean shouldProcess(FilterResponse filter, float[] buf, Band b, int i, boolean on)
	{
		return this.handler.shouldProcess(filter, buf, b, i, on);
	}

	@Override
	public void applyBand(Band b, int index, Object source)
	{
		this.handler.applyBand(b, index, source);
	}

	@Override
	public final GainCalculator getGainCalc()
	{
		// Returns this rather than gainCalc, so callers get gainAt's fixed 0 while the other
		// queries still forward.
		return this;
	}

	@Override
	public final float getResponse(CurveContext curveContext, Band b, int sampleRate)
	{
		return this.handler.getResponse(curveContext, b, sampleRate);
	}

	public Equalizer(ChannelStrip<?> strip)
	{
		this.gainCalc = strip.session.routing.defaultEnvelope;
	}

	public Equalizer(GainCalculator gainCalc)
	{
		this.gainCalc = gainCalc;
	}
}
