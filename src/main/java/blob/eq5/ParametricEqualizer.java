/*
 * Models two switchable sections. "EQ 1" has low and high boost, attenuation and frequency
 * choices, and "EQ 5" has low-mid, mid and high-mid controls. All of them are bound to sixteen
 * consecutive shared routes starting at id. Level controls share one TextLabel form with arguments
 * 0 to 10, and frequencies are choice fields over fixed label lists. The constructor's index
 * arithmetic decides which route each control gets, and every processing and drawing override is a
 * no-op.
 */
package blob.eq5;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.eq3.EqSource;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.FieldFactory;
import blob.param.curve.TextLabel;
import blob.response.FilterResponse;
import blob.binding7.Slot;

public final class ParametricEqualizer extends EqualizerModel
{
	public final Slot<Boolean> eq1On;
	public final FloatValueBinding lowBoost;
	public final FloatValueBinding lowAtt;
	public final FloatIntBinding lowFreq;
	public final FloatValueBinding highWidth;
	public final FloatValueBinding highBoost;
	public final FloatIntBinding highFreq;
	public final FloatValueBinding highAtt;
	public final FloatIntBinding highAttFreq;

	public final Slot<Boolean> eq5On;
	public final FloatValueBinding lowMidBoost;
	public final FloatIntBinding lowMidFreq;
	public final FloatValueBinding midDip;
	public final FloatIntBinding midFreq;
	public final FloatValueBinding highMidBoost;
	public final FloatIntBinding highMidFreq;

	/**
	 * With id 0, eq1On is on p[0], lowBoost to highAttFreq on p[1] to p[8], eq5On on p[9], and
	 * lowMidBoost to highMidFreq on p[10] to p[15]. The caller must therefore supply at least
	 * id+16 routes.
	 */
	public ParametricEqualizer(EqSource modeSelector, int id)
	{
		{
			super.setEnabled(modeSelector.getEnabledParam());
			FieldFactory[] p = modeSelector.getRouteParams();
			this.eq1On = p[id].createToggle(1, "EQ 1");
			bindValue("eq1On", eq1On);
			// id += 1 raises id before indexing, so each such control takes the route just after
			// the previous one.
			this.lowBoost = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Lo Boost", 0.0f));
			bindValue("lfBoost", lowBoost);
			this.lowAtt = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Lo Att", 0.0f));
			bindValue("lfAtt", lowAtt);
			// Choice over four labels, "20" to "100".
			this.lowFreq = p[id += 1].createChoiceField(new String[]{ "20", "30", "60", "100" }, "Lo Freq", 0);
			bindValue("lfFreq", lowFreq);
			this.highWidth = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Hi Width", 0.0f));
			bindValue("hfWidth", highWidth);
			this.highBoost = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Hi Boost", 0.0f));
			bindValue("hfBoost", highBoost);
			this.highFreq = p[id += 1].createChoiceField(new String[]{ "3k", "4k", "5k", "8k", "10k", "12k", "16k" }, "Hi Freq", 0);
			bindValue("hfFreq", highFreq);
			this.highAtt = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Hi Att", 0.0f));
			bindValue("hfAtt", highAtt);
			this.highAttFreq = p[id += 1].createChoiceField(new String[]{ "5k", "10k", "20k" }, "Hi-Att Freq", 0);
			bindValue("hfAttFreq", highAttFreq);
			// Reads id+1 without advancing id, so the next control jumps by 2 to step over this
			// toggle.
			this.eq5On = p[id + 1].createToggle(1, "EQ 5");
			bindValue("eq5On", eq5On);
			this.lowMidBoost = new FloatValueBinding(p[id += 2], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Lo-Mid Boost", 0.0f));
			bindValue("lmBoost", lowMidBoost);
			this.lowMidFreq = p[id += 1].createChoiceField(new String[]{ "200", "300", "500", "700", "1k" }, "Lo-Mid Freq", 0);
			bindValue("lmFreq", lowMidFreq);
			this.midDip = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Mid Dip", 0.0f));
			bindValue("midDip", midDip);
			// The longest list, eleven labels from "200" to "7k".
			this.midFreq = p[id += 1].createChoiceField(new String[]{ "200", "300", "500", "700", "1k", "1k5", "2k", "3k", "4k", "5k", "7k" }, "Mid Freq", 0);
			bindValue("midFreq", midFreq);
			this.highMidBoost = new FloatValueBinding(p[id += 1], new TextLabel(0.0f, 10.0f, 0.1f, "", 1, "Hi-Mid Boost", 0.0f));
			bindValue("hmBoost", highMidBoost);
			// Again id+1 without advancing, so the last route used is the starting id plus 15.
			this.highMidFreq = p[id + 1].createChoiceField(new String[]{ "1k5", "2k", "3k", "4k", "5k" }, "Hi-Mid Freq", 0);
			bindValue("hmFreq", highMidFreq);
		}
	}
			/**
			 * Reports four bands. The other overrides do nothing, return no bands and no gain
			 * calculator, never request processing and report 0.
			 */
			@Override public int getBandCount() { return 4; }
	@Override public void applyBand(Band band, int index, Object source) {}
	@Override public ParametricBand[] getBands() { return new ParametricBand[0]; }
	@Override public GainCalculator getGainCalc() { return null; }
	@Override public boolean shouldProcess(FilterResponse response, float[] gainValues, Band band, int sampleRate, boolean goalTriggered) { return false; }
	@Override public void applyAll(Object source) {}
	@Override public float getResponse(CurveContext context, Band band, int sampleRate) { return 0; }
	@Override public float getDrawnGain(CurveContext context, Band band, int sampleRate) { return 0; }
}
