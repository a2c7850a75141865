package blob.strip4;

import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.binding7.Slot;
import blob.choices.Choices;
import blob.d5.SteppedSlider;
import blob.param4.Parameter2;
import blob.params.GainParamSet;
import blob.pref.PrefFactory;
import blob.text2.TextTable;
import blob.view2.ViewBase;

/**
 * Four-band EQ of a strip: frequency, gain and Q for every band. The outer bands 0 and 3 are
 * shelves on the low and high frequency curves; with shelfControls they also bind their Q and a
 * shelf/bell type (type 1 is the shelf), without it they carry no Q and stay shelves.
 */
public class ChannelGroup extends Equalizer
{
	public final static int BAND_COUNT=4;
	public final boolean shelfControls;

	public ChannelGroup (ViewBase<?, ?> p, boolean shelfControls)
	{
		super(p);
		this.shelfControls=shelfControls;
		final TextTable keys=p.delegate;
		final PrefFactory prefs=p.session.dataSource;
		// The curves must be a GainParamSet, as in DynamicsSection.
		final GainParamSet curves=(GainParamSet) p.mixer;

		Slot<Boolean> eqOn=prefs.booleanPref(keys.getDetail(), false);
		setEnabled(eqOn);
		p.engine.put(eqOn);

		ParametricBand[] bands=new ParametricBand[BAND_COUNT];
		for(int i=0;i<BAND_COUNT;i++) {
			ParametricBand band=new ParametricBand(i, this);
			boolean outer=i==0 || i==BAND_COUNT-1;
			Parameter2 freqCurve=i==0 ? curves.lowFreqParam : i==BAND_COUNT-1 ? curves.highFreqParam : curves.outputCurve;

			Slot<Float> freq=prefs.defaultFloatPref(keys.getShortLabel(i), freqCurve);
			band.setFreq(freq);
			p.engine.put(freq);
			Slot<Float> gain=prefs.defaultFloatPref(keys.getEntryAt(i), curves.inputCurve);
			band.setGain(gain);
			p.engine.put(gain);
			if(!outer || shelfControls) {
				Slot<Float> q=prefs.defaultFloatPref(keys.getIndexedTag(i), curves.mixCurve);
				band.setQ(q);
				p.engine.put(q);
			}
			if(outer && shelfControls) {
				// 1 is the shelf: the low band's type 4, the high band's 5, as GainParamSet.getFilterType draws them
				Slot<Integer> type=prefs.scopedIntPref(keys.getIndexedNote(i), 0, new SteppedSlider("Type", Choices.option(0, 0), Choices.option(i==0 ? 4 : 5, 1)));
				band.setType(type);
				p.engine.put(type);
			}
			bands[i]=band;
		}
		setBands(bands);
		applyAll(null);
	}
}
