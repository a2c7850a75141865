/*
 * Builds a five-band equalizer for one or two slots of a MultiEffect. It reads each slot's params
 * array at fixed positions: 0 enable, 1 trim, 2 and 3 the low band, 4 to 15 the three middle
 * bands, 16 and 17 the high band, and 18 a switch shared by the two outer bands. The constructor
 * only sizes the band array. reset() fills that array and publishes the bands in one container.
 */
package blob.fx5;

import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.NotBinding;
import blob.binding4.PropertyFactory;
import blob.param.curve.TextLabel;
import blob.dynamics2.ParamKeys;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.model.TypedContainer;
import blob.pitch.EffectModule;
import static blob.rack3.ParamKeys.PAGES;
import blob.format.PrecisionParam;

public final class PorticoEq extends EffectModule<MultiEffect>
{
public static final class Band extends Equalizer implements ParamItem
{
	@Override
	public float bandGainAt(int i, blob.equalizer3.Band b, int band, float gain)
	{
		// Outer bands 0 and 4 return a fixed 1.2 whatever the gain. The others are scaled, so a
		// base value of 3 gives 1.98.
		return band == 0 || band == 4 ? 1.2f : 0.66f * super.bandGainAt(i, b, band, gain);
	}
	
	@Override
	public int getFilterType(int version, blob.equalizer3.Band band)
	{
		// outer bands use their own filter types
		if (version == 0) return 4;
		if (version == 4) return 5;
		return super.getFilterType(version, band);
	}
	
	public Band(GainCalculator g) { super(g); }
}

public PorticoEq(MultiEffect fx, boolean dual)
{
	super(fx, 2);
	// Dual gives two bands, one per slot, and stereo gives one. getName reads this length, and the
	// entries stay null until reset runs.
	bands = new Band[dual ? 2 : 1];
}

@Override public final boolean isRoutable() { return true; }
@Override public final EffectType getCategory() { return EffectType.EQ; }

@Override
public final void reset()
{
	TypedContainer box = new TypedContainer<>(ParamItem.class);
	
	for (int k = 0; k < bands.length; k++)
	{
		MultiEffect mod = module;
		MultiEffect.Slot ns = mod.slots[k];
		Band band = new Band(mod.host.routing.defaultEnvelope);
		// Band k reads slots[k], so band A uses slot 0 and band B uses slot 1.
		band.setEnabled(new NotBinding(ns.params[0].wrapState(null, 1)));
		PropertyFactory.FloatValueBinding trim = new PropertyFactory.FloatValueBinding(ns.params[1], new PrecisionParam(1,
				new TextLabel(-12, 12, 0.1f, " dB", 1, "Trim", 0.5f)));
		band.bindTyped(((ParamKeys.PolarityKeys) null).TRIM, trim);
		
		PrecisionParam outGain = new PrecisionParam(1,
				new TextLabel(-12, 12, 0.1f, " dB", 1, "Gain", 0.5f));
		// This local shadows the field, which is why the finished band is stored through
		// this.bands below.
		ParametricBand[] bands = new ParametricBand[5];
		
		// The same switch enables both outer bands, 0 and 4.
		blob.binding7.Slot bypass = ns.params[18].wrapState(null, 1);
		
		{
			int i;
			ParametricBand pb = new ParametricBand(0, band);
			pb.setFreq(ns.params[2].createIntParam("Freq", 30, 300, 0, 160, true, " Hz", 1, 0));
			pb.setGain(new PropertyFactory.FloatValueBinding(ns.params[3], outGain));
			pb.setEnabled(bypass);
			bands[i = 0] = pb;
			
			for (i = 1; i < 4; i++)
			{
				// each middle band uses four parameters: switch, Q, frequency, gain
				int id = i*4;
				pb = new ParametricBand(i, band);
				pb.setEnabled(ns.params[id+0].wrapState(null, 1));
				pb.setQ(ns.params[id+1].createIntParam("Q", 0.7f, 5f, 0, 137, true, "", 1, 0.5f));
				if (i == 1) pb.setFreq(ns.params[id+2].createIntParam("Freq", 50, 400, 0, 144, true, " Hz", 1, 0));
				if (i == 2) pb.setFreq(ns.params[id+2].createIntParam("Freq", 330, 2500, 0, 140, true, " Hz", 1, 0));
				if (i == 3) pb.setFreq(ns.params[id+2].createIntParam("Freq", 1800, 16000, 0, 152, true, " Hz", 1, 0));
				pb.setGain(new PropertyFactory.FloatValueBinding(ns.params[id+3], outGain));
				bands[i] = pb;
			}
			
			// After the loop i is already 4; the reassignment keeps the index explicit.
			pb = new ParametricBand(i = 4, band);
			pb.setFreq(ns.params[16].createIntParam("Freq", 2500, 25000, 0, 160, true, " Hz", 1, 0));
			pb.setGain(new PropertyFactory.FloatValueBinding(ns.params[17], outGain));
			pb.setEnabled(bypass);
			bands[i] = pb;
		}
		
		band.setBands(bands);
		// k = 0 names the band "A" and k = 1 names it "B".
		band.getModel().name = "" + ((char) ('A' + k));
		box.addContainerChild(this.bands[k] = band, false);
	}
	
	addNamed(box, PAGES);
}

@Override
public final void applyAll(Object value) { for (int k = 0; k < bands.length; k++) setControl(k, value); }
@Override public final String getName() { return "Portico5033 " + ((bands.length == 1) ? "Stereo" : "Dual"); }

public final Band[] bands;
}
