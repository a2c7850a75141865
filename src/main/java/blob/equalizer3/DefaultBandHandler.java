/*
 * Shared band logic for an owner that is both a data-model node and a band provider. It maps gain
 * and frequency onto the curve context's scales, decides whether a band is processed, and resets a
 * band to spread-out defaults. The constructor casts the provider to DataModelNode and the methods
 * cast it back, so the owner must implement both.
 */
package blob.equalizer3;

import blob.effects16.EffectModelAdapter;
import blob.effects.EffectUtils;
import blob.response.FilterResponse;
import blob.model.DataModelNode;
import blob.param4.Parameter2;
import blob.binding7.Slot;

public final class DefaultBandHandler implements BandHandler
{
	public interface BandProvider
	{
		Band[] getBands2();

		Slot<Boolean> getEnabled();
	}

	public final DataModelNode owner;
	public final GainCalculator calculator;

	@Override
	public final float getDrawnGain(CurveContext curveContext, Band b, int sampleRate)
	{
		Slot<Float> gain = b.getGain();
		if (gain == null)
			return 0.95f;
		Parameter2 g1 = gain.getParameter();
		float gv1 = EffectModelAdapter.convertValue(gain.get(), g1);
		// Higher gain gives a smaller value: a normalized gain of 0.75 returns 0.25.
		return 1 - curveContext.getGainScale().normalize(gv1);
	}

	@Override
	public final boolean shouldProcess(FilterResponse filter, float[] buf, Band b, int i, boolean on)
	{
		// The parameter is applied before the on checks, so it runs even when the band or owner is
		// off.
		EffectUtils.applyParam(b, filter, buf, i, calculator);
		Slot<Boolean> preHpOn = ((BandProvider) owner).getEnabled();
		// When the owner is switched off, the caller's previous on flag passes through unchanged.
		// A band without an enabled slot counts as on.
		if (preHpOn != null && !preHpOn.get())
			return on;
		Slot<Boolean> bandOn = b.getEnabled();
		return (bandOn == null) || bandOn.get();
	}

	@Override
	public final void applyBand(Band b, int index, Object source)
	{
		Band[] bds = ((BandProvider) owner).getBands2();
		{
			// A slot whose curve the console's set lacks has no parameter; it is skipped like a
			// missing slot.
			if (b.getFreq() != null && b.getFreq().getParameter() != null)
			{
				Parameter2 parameter2 = b.getFreq().getParameter();
				// Spreads bands over 88% of the linear range: with 4 bands, index 0 maps to 0.22
				// and index 3 maps to 0.88.
				float v = parameter2.fromLinear((index + 1.0f) / bds.length * 0.88f);
				b.getFreq().set(v, source);
			}
			EffectModelAdapter.setFloatValue(b.getGain(), 0.0f, source);
			if (b.getQ() == null || b.getQ().getParameter() == null)
				return;
			Parameter2 q = b.getQ().getParameter();
			b.getQ().set(q.fromLinear(q.getDefaultValue()), source);
		}
	}

	@Override
	public final GainCalculator getGainCalc()
	{
		return calculator;
	}

	@Override
	public final float getResponse(CurveContext curveContext, Band b, int sampleRate)
	{
		Slot<Float> slot = b.getFreq();
		Parameter2 parameter2 = slot.getParameter();
		float v = EffectModelAdapter.convertValue(slot.get(), parameter2);
		return curveContext.getFreqScale().normalize(v);
	}

	public DefaultBandHandler(BandProvider owner, GainCalculator calc)
	{
		super();
		this.owner = (DataModelNode) owner;
		this.calculator = calc;
	}

}
