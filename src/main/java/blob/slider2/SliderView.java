/*
 * An equalizer whose per-band curve is an all-pass response. Bands in mode 0 produce silence;
 * otherwise the level is the band gain plus widthSlider, the slope is Q and the delay is
 * heightSlider. After setBands, changes to widthSlider or heightSlider re-notify band 0's gain.
 * applyState loads one band from a ChannelRecord, and levels is a list shared with the graphic EQ.
 */
package blob.slider2;

import blob.codec3.ChannelRecord;
import blob.dynamics2.ParamKeys;
import blob.effects.EffectUtils;
import blob.effects16.EffectModelAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.feedback.FeedbackWatcher;
import blob.response.FilterResponse;
import blob.param4.Parameter2;
import blob.strips4.ChannelStrip;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SliderView
	extends Equalizer
	implements CurveContext, Callback {
	public Slot<Float> widthSlider;
	public Slot<Float> heightSlider;
	public Slot<Float> angleSlider;
	public Slot<Float> offsetSlider;
	public Slot<Integer> stepCounter;
	public Slot<Boolean> enabledToggle;
	public ForwardingSource colorPicker;
	public ValueHolder<Boolean> frozen;
	public FeedbackWatcher watcher;
	/** The graphic EQ levels this analyzer shares the eq2 slot with; getLevels hands them out. */
	public List<Slot<Float>> levels = new ArrayList<>();

	/**
	 * Stores the caller's list itself, so later changes to that list show through getLevels.
	 */
	public void setSource(List<Slot<Float>> levels) {
		this.levels = levels;
	}
	@Override
	public List<Slot<Float>> getLevels() {
		return levels;
	}

	@Override
	public final void onValueChanged(Object gg, Object oo) {
		Float g = (Float)gg;
		// Only band 0's gain is notified, so listeners redraw the curve.
		bands[0].gain.notifyChanged(oo);
	}
	@Override
	public final void setBands(ParametricBand[] b) {
		// widthSlider and heightSlider must already be set, or addListener throws on null.
		super.setBands(b);
		widthSlider.addListener(this);
		heightSlider.addListener(this);
	}
	public void applyState(ChannelRecord echo) {
		// echo.secondByte chooses the band and must be a valid index into bands.
		ParametricBand eb = bands[echo.secondByte];
		{
			// lastByte sets the mode, and the three shorts become frequency, Q and gain as floats,
			// each set with a null context.
			eb.getTyped(ParamKeys.MODE).set(echo.lastByte, null);
			eb.freq.set((float)echo.firstShort, null);
			eb.q.set((float)echo.secondShort, null);
			eb.gain.set((float)echo.thirdShort, null);
		}
	}
	@Override
	public final boolean shouldProcess(FilterResponse fr, float[] ss, Band band, int ii, boolean is_pre) {
		// Mode 0 means the band is off. Its response array is cleared and false is returned.
		if (bands[ii].getTyped(ParamKeys.MODE).get().intValue() == 0) {
			Arrays.fill(ss, 0f);
			return false;
		}
		EffectUtils.applyParam(band, fr, ss, ii, this);
		{
			// Gain, width and delay fall back to 0 and Q to 1. For example, gain 3 with width 2
			// gives a level of 5.
			float f0 = EffectUtils.resolveFloat(0f, band.getGain()) + EffectUtils.resolveFloat(0f, widthSlider);
			float slope = EffectUtils.resolveFloat(1f, band.getQ());
			float delay = EffectUtils.resolveFloat(0f, heightSlider);
			{
				Slot<Float> s0 = band.getFreq();
				Parameter2 p0 = s0.getParameter();
				// The frequency goes through its slot's Parameter2 before computeAllPass.
				fr.computeAllPass(EffectModelAdapter.convertValue(s0.get(), p0), f0, slope, ss, delay);
			}
		}
		return true;
	}
	@Override
	public final Parameter2 getFreqScale() {
		// Both scales come from band 0, so bands must hold at least one entry.
		return bands[0].freq.getParameter();
	}
	@Override
	public final Parameter2 getGainScale() {
		return bands[0].gain.getParameter();
	}
	public SliderView() {
		super((ChannelStrip)null);
		// This constructor is not meant to be used.
		throw new NullPointerException();
	}
	public SliderView(ChannelStrip owner) {
		super(owner);
	}
}
