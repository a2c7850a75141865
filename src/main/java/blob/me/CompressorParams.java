/*
 * Builds the compressor-side parameter definitions. Each overridden factory method returns a fresh
 * curve object on every call: the ratio table, log-scaled times, gain, delays and decibel ranges.
 * The constructor fills the inherited params table with sliders, curves and labels under short
 * string keys, once super(dev) has run. Several blocks reuse the local opts variable by
 * reassigning it. The segment blocks derive each range from a running total, so the order of their
 * steps matters.
 */
package blob.me;

import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.mixsession.MixerBase;
import blob.format.SerialHelper;
import blob.levels.BaseParams;
import blob.levels.DecibelRange;
import blob.levels.IntegerRange;
import blob.levels.LevelParam;
import blob.levels.LinearParam;
import blob.levels.LogTimeParam;
import blob.levels.LowcutParam;
import blob.levels.QParam;
import blob.param.curve.RatioCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param.curve.TextLabel;
import blob.choices.Choices;

public class CompressorParams extends BaseParams {

	@Override
	public final RatioCurve createRatioTable() {
		// Labels and values are parallel arrays of 41 entries each, matched by position. The label
		// at index i names values[i], so "2:1" sits beside 2 at index 16 and "Inf." sits beside
		// 1000 at the end. Adding or removing a ratio means editing both arrays at the same index.
		return new RatioTable(
			new String[] {
				"1:1"   , "1.03:1", "1.05:1", "1.07:1", "1.1:1", "1.15:1", "1.2:1", "1.25:1", "1.3:1", "1.35:1"
				, "1.4:1" , "1.5:1" , "1.6:1" , "1.7:1" , "1.8:1", "1.9:1" , "2:1" , "2.3:1" , "2.5:1", "2.7:1"
				, "3:1"   , "3.3:1" , "3.5:1" , "3.7:1" , "4:1"  , "4.3:1" , "4.5:1", "4.7:1" , "5:1"  , "5.3:1"
				, "5.5:1" , "5.7:1" , "6:1"   , "7:1"   , "8:1"  , "10:1"  , "12:1" , "16:1" , "20:1" , "40:1"
				, "Inf."
			},
			new float[] {
				1, 1.03f, 1.05f, 1.07f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f
				, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2, 2.3f, 2.5f, 2.7f
				, 3, 3.3f, 3.5f, 3.7f, 4, 4.3f, 4.5f, 4.7f, 5, 5.3f
				, 5.5f, 5.7f, 6, 7, 8, 10, 12, 16, 20, 40
				, 1000
			}
		);
	}
	@Override
	public final Parameter2 createAttack() {
		// Attack, hold and release all use the same log-time curve and differ only in min, max and
		// label: attack spans 0.03 to 300, hold 10 to 5000 and release 20 to 2000.
		return new LogTimeParam(0.03f, 300, "Attack");
	}
	@Override
	public final Parameter2 createHold() {
		return new LogTimeParam(10, 5000, "Hold");
	}
	@Override
	public final Parameter2 createRatio() {
		// Delegates to createRatioTable, so each call returns a new table with the same 41 entries
		// rather than a shared instance.
		return this.createRatioTable();
	}
	@Override
	public final Parameter2 createRelease() {
		return new LogTimeParam(20f, 2000, "Release");
	}
	@Override
	public final Parameter2 createGain() {
		// The three numbers go to SteppedCurve as GainParam's constructor names them: min 0, max
		// 60 and step 20.
		return new GainParam(0f, 60f, 20f);
	}
	@Override
	public final Parameter2 createDelayShort() {
		return new DelayTimeShort();
	}
	@Override
	public final Parameter2 createDelayLong() {
		return new DelayTimeLong();
	}
	/**
	 * The EQ's Q, graph gain, low-cut, trim and compressor threshold (depth on console 24's
	 * compressor.CompressorPlugin) scales (no file gives them): those
	 * of the family's levels.CompressorParams, whose low cut starts at the preamp low cut's
	 * default raw 10699.
	 */
	@Override
	public final Parameter2 createMixCurve() {
		return new QParam();
	}
	@Override
	public final Parameter2 createInputCurve() {
		return new DecibelRange(-15, +15, 0.1f, 1, "Gain");
	}
	@Override
	public final Parameter2 createCutoffCurve() {
		return new LowcutParam(20, 2000, 10699, 41313, 0.0005f);
	}
	@Override
	public final Parameter2 createFeedbackCurve() {
		return new DecibelRange(-24, +24, 0.1f, 1, "Trim");
	}
	@Override
	public final Parameter2 createDepthCurve() {
		// Depth and threshold share the label Thr and the same 0.5 and 1 arguments and both top
		// out at 18, but depth stops at -46 at the bottom while threshold reaches -72.
		return new DecibelRange(-46, 18, 0.5f, 1f, 1, "Thr");
	}
	@Override
	public final Parameter2 createThresholdCurve() {
		return new DecibelRange(-72, +18, 0.5f, 1f, 1, "Thr");
	}

	public CompressorParams(MixerBase<?> dev) {
		super(dev);
		// opts is reassigned for each slider rather than refilled, so an array already handed to a
		// slider is never changed by later blocks.
		Option[] opts;

		// Compressor mode
		opts = new Option[] {
			new Option("Manual Peak", 0, 0),
			new Option("Manual RMS", 1, 1),
			new Option("Opto", 6, 2),
			new Option("16T", 4, 3),
			new Option("16 VU", 5, 4),
			new Option("Ducker", 7, 5),
			new Option("Peak Limiter", 8, 6),
			new Option("Mighty", 9, 7),
			new Option("Opt Tronik", 10, 8),
			new Option("Bus", 11, 9)
		};
		params.put("cm", new SteppedSlider("Mode", opts));

		opts = new Option[] {
			new Option("All", 0, 0),
			new Option("4", 1, 1),
			new Option("8", 2, 2),
			new Option("12", 3, 3),
			new Option("20", 4, 4)
		};
		params.put("lrc", new SteppedSlider("Ratio", opts));

		// Attack time labels
		opts = new Option[] {
			new Option("0.1", 0, 0),
			new Option("0.3", 1, 1),
			new Option("1", 2, 2),
			new Option("3", 3, 3),
			new Option("10", 4, 4),
			new Option("30", 5, 5)
		};
		params.put("sA", new SteppedSlider("Attack", opts));
		opts = new Option[] {
			new Option("0.1", 0, 0),
			new Option("0.3", 1, 1),
			new Option("0.6", 2, 2),
			new Option("1.2", 3, 3),
			new Option("Auto", 4, 4)
		};
		params.put("sRel", new SteppedSlider("Release", opts));

		// Compression ratios
		opts = new Option[] {
			new Option("1.5", 0, 0),
			new Option("2", 1, 1),
			new Option("4", 2, 2),
			new Option("10", 3, 3)
		};
		params.put("sRa", new SteppedSlider("Ratio", opts));

		{
			ScaledParameter p = new DecibelScale(-15f, 15f, 0.25f, 0);
			// The unit is set on the object after construction because DecibelScale's constructor
			// takes no unit argument.
			p.unit = "Thr";
			params.put("sThr", p);
		} {
			ScaledParameter p = new LinearParam(-5f, 15f, 0.1f, 0.25f, 1, "Gain");
			params.put("sGain", p);
		}

		opts = new Option[]{
			new Option("Fast", 0, 0),
			new Option("Med", 1, 1),
			new Option("Slow", 2, 2)
		};
		// oA and oR are both built from the same Fast/Med/Slow array instance; the next assignment
		// to opts replaces the variable, not that array's contents.
		params.put("oA", new SteppedSlider("Attack", opts));
		params.put("oR", new SteppedSlider("Recovery", opts));

		{
			ScaledParameter p = new LevelParam("Input", 0.18f, 194f, 350f, 1f);
			params.put("lInLvl", p);
		} {
			ScaledParameter p = new LevelParam("Output", 0.002f, 1200f, 280f, 0.1f);
			params.put("lOutLvl", p);
		}

		// Attack time segments
		{
			float mid = 670;
			String unit = "";
			int decimalDigits = 0;
			String label = "Attack";
			int labels = 10;
			// Java evaluates arguments left to right, so each ofRange gets the old mid as its
			// start and the incremented mid as its end. Every segment therefore begins where the
			// last one ended: 670-737, 737-776, 776-838, 838-944, 944-1008 and 1008-1096. Moving a
			// += out of its call or reordering these lines breaks that chain.
			Segment[] segments = new Segment[] {
				Segment.ofRange(mid, mid += 67, labels),
				Segment.ofRange(mid, mid += 39, labels),
				Segment.ofRange(mid, mid +=62, labels),
				Segment.ofRange(mid, mid +=106, labels),
				Segment.ofRange(mid, mid +=64, labels),
				Segment.ofRange(mid, mid +=88, labels),
			};
			SegmentedTimeParam p = new SegmentedTimeParam(segments, unit, decimalDigits, label);
			params.put("lAt", p);
		}
		// Release time segments
		{
			float mid = -195;
			String unit = "";
			int decimalDigits = 0;
			String label = "Release";
			int labels = 10;
			// This uses the same running-total pattern, starting below zero, with successive
			// boundaries at -195, -163, -144, -109, 58, 255 and 334.
			Segment[] segments = new Segment[] {
				Segment.ofRange(mid, mid += 32, labels),
				Segment.ofRange(mid, mid += 19, labels),
				Segment.ofRange(mid, mid +=35, labels),
				Segment.ofRange(mid, mid +=167, labels),
				Segment.ofRange(mid, mid +=197, labels),
				Segment.ofRange(mid, mid +=79, labels),
			};
			SegmentedTimeParam p = new SegmentedTimeParam(segments, unit, decimalDigits, label);
			params.put("lRel", p);
		} {
			LinearParam p = new LinearParam(-36, 18f, 0.5f, 1, "Thr");
			params.put("mThr", p);
		} {
			LinearParam p = new LinearParam(-18, 18f, 0.5f, 1, "Output");
			params.put("mOut", p);
		}
		// Release segments
		{
			float mid = 22038;
			// The null is forwarded as SegmentedCurve's first argument, the slot the meter
			// parameters fill with a label; ReleaseSegmentParam supplies its unit through getUnit
			// instead.
			String unit = null;
			int labels = 10;
			// The boundaries here are 22038, 28792, 30448, 31282, 32632, 34247 and 36618, and
			// ReleaseSegmentParam converts them back to a time for display.
			Segment[] segments = new Segment[] {
				Segment.ofRange(mid, mid += 6754, labels),
				Segment.ofRange(mid, mid += 1656, labels),
				Segment.ofRange(mid, mid +=834, labels),
				Segment.ofRange(mid, mid +=1350, labels),
				Segment.ofRange(mid, mid +=1615, labels),
				Segment.ofRange(mid, mid +=2371, labels),
			};
			ReleaseSegmentParam p = new ReleaseSegmentParam(unit, segments);
			params.put("mRel", p);
		}

		{
			String unit = "";
			String label = "Gain";
			// Reassigning unit and label after each put cannot alter a TextLabel built earlier,
			// because Java passed it the string reference current at the call. Emphasis differs
			// from the other two labels, with a max of 31 and a last argument of 0.
			params.put("oTG", new TextLabel(0, 100f, 1, unit, 0, label, 0.5f));
			unit = "";
			label = "Peak Reduction";
			params.put("oTPr", new TextLabel(0, 100f, 1, unit, 0, label, 0.5f));
			unit = "";
			label = "Emphasis";
			params.put("oTe", new TextLabel(0, 31f, 1, unit, 0, label, 0f));
		}

		{
			opts = new Option[] {
				Choices.choice(24, 1),
				Choices.choice(25, 2),
				Choices.choice(26, 3)
			};
			params.put("pLc", new SteppedSlider("Mode", opts));
		}

		// Preamp model
		{
			opts = new Option[] {
				new Option("None", 0, 0),
				new Option("Tube Stage", 22, 2)
			};
			params.put("pm", new SteppedSlider("Model", opts));
		}

		// Preamp mode
		{
			opts = new Option[] {
				new Option("Pentode", 0, 0),
				new Option("Triode", 1, 1),
				new Option("Warm pentode", 2, 2),
				new Option("Dual pentode", 3, 3),
				new Option("Pentode triode", 4, 4),
				new Option("High drive", 5, 5)
			};
			params.put("preampMode", new SteppedSlider("Mode", opts));
		} {
			ScaledParameter p = new LinearParam(-24, 12f, 1f, 0, "Level");
			params.put("preampTubeStage", p);
		}

		// Preamp fine
		{
			float deadzone = 0;
			int digits = 0;
			int maxValue = 255;
			int precision = 255;
			float scale = 1;
			String unit = "";
			int decimalDigits = 0;
			String label = "Fine";
			float decorationOffset = 0.5f;
			// Arguments follow IntegerRange's order, which passes precision before digits, not the
			// order the locals are declared in; maxValue and precision are both 255.
			ScaledParameter p = new IntegerRange(deadzone, precision, digits, maxValue, scale, unit, decimalDigits, label, decorationOffset);
			params.put("preampFine", p);
		} {
			ScaledParameter p = new LinearParam(-15f, 15f, 0.1f, 1, "Weight");
			params.put("ammWeight", p);
		}

		{
			// FloorDecibelParam raises any denormalized value below -90 to -90 before encoding,
			// which matches the bottom of this -90..0 range.
			ScaledParameter p = new FloorDecibelParam(-90f, 0f);
			params.put("dw", p);
		}

		{
			// The three Type lists reuse choice pairs: (3, 11) appears in pB1Type and scFt, and
			// (2, 10) appears in pB4Type and scFt.
			opts = new Option[] {
				Choices.choice(0, 0),
				Choices.choice(4, 6),
				Choices.choice(3, 11)
			};
			params.put("pB1Type", new SteppedSlider("Type", opts));
		}
		{
			opts = new Option[] {
				Choices.choice(0, 0),
				Choices.choice(5, 7),
				Choices.choice(2, 10)
			};
			params.put("pB4Type", new SteppedSlider("Type", opts));
		}
		{
			opts = new Option[] {
				Choices.choice(3, 11),
				Choices.choice(15, 8),
				Choices.choice(2, 10)
			};
			params.put("scFt", new SteppedSlider("Type", opts));
		}

		// Input and output meters
		{
			String label = "Input";
			int labels = 10;
			// Each segment ends at the value the next one starts from, keeping the scale
			// contiguous from -66 to 15.5. The last segment gets labels * 18, that is 180, instead
			// of 10; the output meter below repeats this split over -76 to 30.
			Segment[] segments = new Segment[] {
				Segment.ofRange(-66f, -50.398f, labels),
				Segment.ofRange(-50.398f, -24.097656f, labels),
				Segment.ofRange(-24.097656f, 15.5f, labels * 18)
			};
			InputMeterParam p = new InputMeterParam(label, segments);
			params.put("csIn", p);
		} {
			String label = "Output";
			int labels = 10;
			Segment[] segments = new Segment[] {
				Segment.ofRange(-76f, -26.699219f, labels),
				Segment.ofRange(-26.699219f, -9.097656f, labels),
				Segment.ofRange(-9.097656f, 30f, labels * 18)
			};
			OutputMeterParam p = new OutputMeterParam(label, segments);
			params.put("csOut", p);
		}
		params.put("csAt", new TextLabel(0, 100f, 1, "", 0, "Attack", 0));
		params.put("csRel", new TextLabel(0, 100f, 1, "", 0, "Release", 0));
		opts = new Option[] {
			new Option("2:1", 0, 0),
			new Option("3:1", 1, 1),
			new Option("4:1", 2, 2),
			new Option("6:1", 3, 3),
			new Option("10:1", 4, 4),
			new Option("20:1", 5, 5),
			new Option("Smash", 6, 6),
			new Option("Brit", 7, 7)
		};
		params.put("csRat", new SteppedSlider("Ratio", opts));
		opts = new Option[] {
			new Option("Off", 0, 0),
			new Option("HP", 1, 1),
			new Option("Bell", 2, 2),
			new Option("Both", 3, 3)
		};
		params.put("csDet", new SteppedSlider("Detection", opts));
		opts = new Option[] {
			new Option("Off", 0, 0),
			new Option("A", 1, 1),
			new Option("B", 2, 2),
			new Option("C", 3, 3),
			new Option("D", 4, 4)
		};
		params.put("csDist", new SteppedSlider("Distortion", opts));

		// In this list the second numbers follow position, while the third numbers run 0, 2, 4, 3.
		opts = new Option[] {
			new Option("Post Preamp", 0, 0),
			new Option("Post PEQ", 1, 2),
			new Option("Post Compressor", 2, 4),
			new Option("Post Delay/AMM", 3, 3)
		};
		params.put("bt", new SteppedSlider("Signal Tap", opts));
		opts = new Option[] {
			new Option("Post Preamp", 0, 0),
			new Option("Post HPF", 1, 1),
			new Option("Post Gate", 2, 2),
			new Option("Post Insert Return", 3, 3),
			new Option("Post PEQ", 4, 4),
			new Option("Post Compressor", 5, 5),
			new Option("Post Delay", 6, 6)
		};
		params.put("dos", new SteppedSlider("Source", opts));

		// Gate models
		{
			// Neither number follows position here: the second numbers are 12, 7, 19, 13, 14 and
			// the third numbers are 0, 1, 4, 2, 3.
			opts = new Option[] {
				new Option("Gate", 12, 0),
				new Option("Ducker", 7, 1),
				new Option("Expander", 19, 4),
				new Option("Dual Expander", 13, 2),
				new Option("Source Expander", 14, 3)
			};
			params.put("gm", new SteppedSlider("Model", opts));
		}
		// Expansion ratio
		{
			// These 39 values equal the first 39 of the compressor ratio table; the list ends at
			// 20 without the 40 and 1000 entries.
			float[] values = new float[] {
				1, 1.03f, 1.05f, 1.07f, 1.1f, 1.15f, 1.2f, 1.25f, 1.3f, 1.35f
				, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f, 2, 2.3f, 2.5f, 2.7f
				, 3, 3.3f, 3.5f, 3.7f, 4, 4.3f, 4.5f, 4.7f, 5, 5.3f
				, 5.5f, 5.7f, 6, 7, 8, 10, 12, 16, 20
			};
			Option[] options = new Option[values.length];
			for (int i = 0; i < options.length; ++i) {
				float f = values[i];
				// Every value here is at least 1, so values below 10 get one decimal digit and
				// values from 10 up get none. For example, 2.3 is formatted with one digit and 16
				// with none.
				int decimalDigits = f < 1 ? 2 : 0;
				if (f < 10) decimalDigits = 1;
				// Labels put "1:" before the number, the reverse of the compressor ratio labels,
				// and both Option numbers are simply the index i.
				options[i] = new Option("1:".concat(SerialHelper.formatFixed(f, decimalDigits, false)), i, i);
			}
			params.put("gExpR", new RatioCurve(options, values));
		}

		{
			opts = new Option[] {
				new Option("Slow", 0, 0),
				new Option("Medium", 1, 1),
				new Option("Fast", 2, 2)
			};
			params.put("pseS", new SteppedSlider("Speed", opts));
		}
		{
			// ger uses the same log-time curve as the release factory, but runs from 0.05 to 300.
			LogTimeParam p = new LogTimeParam(0.05f, 300, "Release");
			params.put("ger", p);
		}
	}
}
