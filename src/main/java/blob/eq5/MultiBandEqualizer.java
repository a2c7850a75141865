/*
 * Models a four-band equalizer. The low and high bands have frequency and gain; the two mid bands
 * add a Q and a frequency toggle. The constructor binds thirteen named values: twelve go to
 * consecutive shared routes starting at id, and mix goes either to the route before them or to the
 * selector's frequency parameter. Frequency controls are ChoiceParams over segment lists, gains
 * use BandGainScale and Q uses the inverted QScale. Apart from getBandCount, which reports 4, its
 * processing and drawing overrides do nothing.
 */
package blob.eq5;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.eq3.EqSource;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.FieldFactory;
import blob.format.SerialHelper;
import blob.param.ChoiceParam;
import blob.param.ParamTable;
import blob.response.FilterResponse;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.binding7.Slot;

public final class MultiBandEqualizer extends EqualizerModel
{
	public final Slot<Float> mix;
	public final FloatValueBinding lowFreq;
	public final FloatValueBinding lowGain;
	public final FloatValueBinding lowMidFreq;
	public final Slot<Boolean> lowMidF3On;
	public final FloatValueBinding lowMidQ;
	public final FloatValueBinding lowMidGain;
	public final FloatValueBinding highMidFreq;
	public final Slot<Boolean> highMidX3On;
	public final FloatValueBinding highMidQ;
	public final FloatValueBinding highMidGain;
	public final FloatValueBinding highFreq;
	public final FloatValueBinding highGain;

	/**
	 * Needs routes id to id+11, or id to id+12 when there is a mix route. Example with id 0 and no
	 * mix: lowFreq is on p[0] and highGain on p[11]. With a mix route, mix takes p[0] and every
	 * band moves up by one.
	 */
	public MultiBandEqualizer(EqSource modeSelector, boolean hasMixParam, ParamTable params, int id)
	{
		super.setEnabled(modeSelector.getEnabledParam());
		FieldFactory[] p = modeSelector.getRouteParams();
		// an own mix control takes the first route, the bands follow it
		if (hasMixParam)
		{
			// Advancing id here is what shifts every band route by one.
			mix = new FloatValueBinding(p[id], params.mix);
			id++;
		}
		else
			mix = modeSelector.getFreqParam();
		// "mix" is bound in both cases, whichever source supplied it.
		bindValue("mix", mix);
		// Frequency choice spanning 30 to 450 in four segments.
		this.lowFreq = new FloatValueBinding(p[id], new LowBandShape("Low", new SegmentedCurve.Segment[]
			{
			SegmentedCurve.Segment.ofRange(30, 50, 20),
			SegmentedCurve.Segment.ofRange(50, 100, 20),
			SegmentedCurve.Segment.ofRange(100, 300, 20),
			SegmentedCurve.Segment.ofRange(300, 450, 40)
		}));
		bindValue("lowFreq", lowFreq);
		this.lowGain = new FloatValueBinding(p[id + 1], new BandGainScale("Low gain"));
		bindValue("lowGain", lowGain);
		// Low-mid frequency choice spanning 200 to 2500 in five segments.
		this.lowMidFreq = new FloatValueBinding(p[id + 2], new LowMidBandShape("Lm", new SegmentedCurve.Segment[]
			{
			SegmentedCurve.Segment.ofRange(200, 300, 20),
			SegmentedCurve.Segment.ofRange(300, 800, 20),
			SegmentedCurve.Segment.ofRange(800, 1000, 10),
			SegmentedCurve.Segment.ofRange(1000, 1500, 10),
			SegmentedCurve.Segment.ofRange(1500, 2500, 40)
		}));
		bindValue("lmFreq", lowMidFreq);
		// Built from route id+3 with createToggle, labelled "Lm f/3".
		this.lowMidF3On = p[id + 3].createToggle(1, "Lm f/3");
		bindValue("lmF3", lowMidF3On);
		this.lowMidQ = new FloatValueBinding(p[id + 4], new QScale());
		bindValue("lmQ", lowMidQ);
		this.lowMidGain = new FloatValueBinding(p[id + 5], new BandGainScale("Lm gain"));
		bindValue("lmGain", lowMidGain);
		// High-mid frequency choice spanning 600 to 7000 in five segments.
		this.highMidFreq = new FloatValueBinding(p[id + 6], new HiMidBandShape("Hm", new SegmentedCurve.Segment[]
			{
			SegmentedCurve.Segment.ofRange(600, 800, 20),
			SegmentedCurve.Segment.ofRange(800, 1500, 20),
			SegmentedCurve.Segment.ofRange(1500, 4500, 20),
			SegmentedCurve.Segment.ofRange(4500, 6000, 20),
			SegmentedCurve.Segment.ofRange(6000, 7000, 20)
		}));
		bindValue("hmFreq", highMidFreq);
		// Same toggle form as lowMidF3On, on route id+7.
		this.highMidX3On = p[id + 7].createToggle(1, "Hm fx3");
		bindValue("hmX3", highMidX3On);
		this.highMidQ = new FloatValueBinding(p[id + 8], new QScale());
		bindValue("hmQ", highMidQ);
		this.highMidGain = new FloatValueBinding(p[id + 9], new BandGainScale("Hm gain"));
		bindValue("hmGain", highMidGain);
		// High frequency choice spanning 1500 to 16000 in six segments.
		this.highFreq = new FloatValueBinding(p[id + 10], new HighBandShape("High", new SegmentedCurve.Segment[]
			{
			SegmentedCurve.Segment.ofRange(1500, 2000, 20),
			SegmentedCurve.Segment.ofRange(2000, 5000, 20),
			SegmentedCurve.Segment.ofRange(5000, 8000, 10),
			SegmentedCurve.Segment.ofRange(8000, 10000, 10),
			SegmentedCurve.Segment.ofRange(10000, 14000, 20),
			SegmentedCurve.Segment.ofRange(14000, 16000, 20)
		}));
		bindValue("hfFreq", highFreq);
		this.highGain = new FloatValueBinding(p[id + 11], new BandGainScale("High gain"));
		bindValue("hfGain", highGain);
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

	/**
	 * Thin ChoiceParam subclass that only passes its name and segments on; LowMidBandShape,
	 * HiMidBandShape and HighBandShape have the same form.
	 */
	public static final class LowBandShape extends ChoiceParam
	{
		public LowBandShape(String name, SegmentedCurve.Segment[] defs) { super(name, defs); }
	}
	/**
	 * Narrower than GraphicEqualizer's GainScale: -5 to 5. The third constructor argument is 1/10,
	 * but step is then set to 0.5.
	 */
	public static final class BandGainScale extends TextLabel
		{
		public BandGainScale(String label)
		{
			super(-5, 5, 1f/10, 0);
			super.step = 1f/2;
			super.unit = label;
		}
			@Override
		public String formatValue(float normalized)
		{
			return formatNumber(normalized).concat(" dB");
		}

		@Override
		public String formatNumber(float normalized)
		{
			float dB = denormalize(normalized);
			return SerialHelper.formatFixed(dB, 1, false);
		}
	}
	public static final class LowMidBandShape extends ChoiceParam
			{
				public LowMidBandShape(String name, SegmentedCurve.Segment[] defs) { super(name, defs); }
			}
			// Q control; its knob position runs inverted against the curve
			public static final class QScale extends SegmentedCurve
				{
				/**
				 * Spans Q 0.05 to 4 in six segments.
				 */
				public QScale() {
					super(null, new SegmentedCurve.Segment[]
					{
						SegmentedCurve.Segment.ofRange(0.05f, 0.1f, 10),
						SegmentedCurve.Segment.ofRange(0.1f, 0.3f, 20),
						SegmentedCurve.Segment.ofRange(0.3f, 0.8f, 20),
						SegmentedCurve.Segment.ofRange(0.8f, 1.5f, 20),
						SegmentedCurve.Segment.ofRange(1.5f, 3.5f, 20),
						SegmentedCurve.Segment.ofRange(3.5f, 4f, 10)
					});
					unit = "Q";
					}
					@Override
				public float normalize(float linear) { return 1 - super.normalize(linear); }
				@Override
				public float denormalize(float normalized) { return super.denormalize(1 - normalized); }
				@Override
				public String formatNumber(float value) { return SerialHelper.formatFixed(denormalize(value), 1, false); }
					@Override
					public float toLinear(float backingValue) { return backingValue / (10f); }
					@Override
					public float fromLinear(float logicalValue) { return logicalValue * (10f); }
					}
					public static final class HiMidBandShape extends ChoiceParam
					{
						public HiMidBandShape(String name, SegmentedCurve.Segment[] defs) { super(name, defs); }
					}
					public static final class HighBandShape extends ChoiceParam
					{
						public HighBandShape(String name, SegmentedCurve.Segment[] defs) { super(name, defs); }
					}
}
