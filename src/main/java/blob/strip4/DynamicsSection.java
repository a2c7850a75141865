/*
 * Builds a SidechainRouter, starting from the curves' default envelope, whose filters are a low
 * cut band followed by a high cut band. Each band's frequency is a scoped float pref keyed by the
 * view delegate and registered right after creation, with a default of 300 on lowCutParam and
 * 30000 on highCutParam.
 */
package blob.strip4;

import blob.dynamics2.FactoryChannel;
import blob.dynamics2.SidechainRouter;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.ParametricBand;
import blob.binding7.Slot;
import blob.params.GainParamSet;
import blob.view2.ViewBase;

public class DynamicsSection
	extends FactoryChannel<SidechainRouter, ViewBase<?, ?>>
{
	public SidechainRouter build ()
	{
		SidechainRouter dynamics=new SidechainRouter(curves.defaultEnvelope);
		// Throws a ClassCastException unless the curves are a GainParamSet.
		GainParamSet surface=(GainParamSet) curves;
		ViewBase p=(ViewBase<?, ?>) factory;
		Slot<Float> freqValue=prefs.scopedFloatPref(p.delegate.getAlias(), 300, surface.lowCutParam);
		registry.put(freqValue);

		ParametricBand lowcut=new ParametricBand.LowcutBand();
		lowcut.setFreq(freqValue);
		// The variable is reused for the high cut; the low cut band already holds the first slot.
		freqValue=prefs.scopedFloatPref(p.delegate.getDescription(), 30000, surface.highCutParam);
		registry.put(freqValue);

		ParametricBand hicut=new ParametricBand.HighcutBand();
		hicut.setFreq(freqValue);

		EqualizerSettings filters=new EqualizerSettings();
		filters.setBands(new Band[] {lowcut, hicut});
		dynamics.setFilters(filters);

		return dynamics;
	}

	public DynamicsSection (blob.strips4.ChannelStrip<?> model)
	{
		super(model);
	}
}
