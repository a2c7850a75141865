/*
 * Binds the shared decay-reverb controls onto rack parameter slots and defines the scales that
 * label them. reset reads the rack's params2 array and wraps each slot in a binding under a string
 * key. It also stores most bindings in ReverbBase fields, so buildGroups can arrange them
 * afterwards. The decay scale comes from createDecayFilter, which subclasses override to change
 * its range. Slots 6 to 9 are left unbound here for subclasses to claim.
 */
package blob.fx6;

import blob.binding.EffectModule;
import blob.levels.FrequencyParam;
import blob.levels.DecibelRange;
import blob.param.curve.SteppedCurve;
import blob.levels.LogTimeParam;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

public abstract class DecayReverb extends ReverbBase {

	public DecayReverb(EffectModule rack) {
		super(rack);
	}

	/**
	 * Default decay scale of 100 to 10000; reset asks this method for the param, so an override
	 * changes the decay range without rewriting reset.
	 */
	public LogTimeParam createDecayFilter() {
		return new LogTimeParam(100, 10000, "Decay");
	}

	@Override
	public void reset() {
		RackBase rack = ((RackBase) module);
		EffectFactory[] f = rack.params2;
		// The field that receives each binding decides whether buildGroups shows it: mix through
		// density are never grouped, while echo1 to level2 feed the Echoes, Decay and Level
		// groups, so echo2 holds the first echo level rather than a time.
		bindValue("lc", mix = new blob.binding4.PropertyFactory.FloatValueBinding(f[0], new LoCutParam(20F, 400F)));
		bindValue("hi", predelay = new blob.binding4.PropertyFactory.FloatValueBinding(f[1], new HiCutParam()));
		bindValue("pDly", tone = f[2].createRangedParam("Predelay", 0F, 170F, 1F, false, " ms", 0, 0.5F, 0));
		bindValue("decay", width = new blob.binding4.PropertyFactory.FloatValueBinding(f[3], this.createDecayFilter()));
		bindValue("hfDecay", size = new blob.binding4.PropertyFactory.FloatValueBinding(f[4], new HfDecayParam()) );
		bindValue("hfSlope", density = f[5].createRangedParam("HF Slope", 1, 10, 0.1F, false, "", 1, 0.5F, 0));
		// Slots 6 to 9 are skipped; SmrHallReverb binds 6, 7 and 9, and SmrEmtReverb and
		// SmrPlateReverb bind 8.
		bindValue("echo1", echo1 = new blob.binding4.PropertyFactory.FloatValueBinding(f[10], new EchoTimeParam("Echo 1")));
		bindValue("echo1Level", echo2 = new blob.binding4.PropertyFactory.FloatValueBinding(f[11], new EchoLevelParam("Echo 1 Level")));
		bindValue("echo2", echo3 = new blob.binding4.PropertyFactory.FloatValueBinding(f[12], new EchoTimeParam("Echo 2")));
		bindValue("echo2Level", echo4 = new blob.binding4.PropertyFactory.FloatValueBinding(f[13], new EchoLevelParam("Echo 2 Level")));
		bindValue("bodyDiffusion", decay1 = new blob.binding4.PropertyFactory.FloatValueBinding(f[14], new DiffusionParam("Body Diffusion")));
		bindValue("tailDiffusion", decay2 = new blob.binding4.PropertyFactory.FloatValueBinding(f[15], new DiffusionParam("Tail Diffusion")));
		bindValue("modDepth", decay3 = f[16].createLevelParam("Mod Depth"));
		bindValue("modSpeed", decay4 = f[17].createLevelParam("Mod Speed"));
		bindValue("lfDecay", decay5 = f[18].createRangedParam("LF Decay", -10, 5, 0.1F, false, "", 1, 0, 0));
		// LF crossover spans 20 to 1000 and colour frequency 500 to 15000, fixed at construction
		// here.
		bindValue("lfXOver", decay6 = new blob.binding4.PropertyFactory.FloatValueBinding(f[19], new LfXOverParam(20, 1000)));
		bindValue("color", decay7 = f[20].createRangedParam("Color", -10, 5, 0.1F, false, "", 1, 0, 0));
		bindValue("colorFreq", decay8 = new blob.binding4.PropertyFactory.FloatValueBinding(f[21], new ColorFreqParam(500, 15000)));
		bindValue("refLevel", level1 = new blob.binding4.PropertyFactory.FloatValueBinding(f[22], new EchoLevelParam("Refl. Level")));
		bindValue("decayLevel", level2 = new blob.binding4.PropertyFactory.FloatValueBinding(f[23], new EchoLevelParam("Decay Level")));
	}

	public final static class LoCutParam extends FrequencyParam {

		public LoCutParam(float fMin, float fMax) {
			super(fMin, fMax);
		}

		@Override
		public final String getUnit() {
			return "Lo-Cut";
		}

		@Override
		public final String formatValue(float valN) {
			// Exact match on the 20 lower bound that reset passes reads Off; a denormalized 350
			// reads 350 Hz, and 1500 is divided by 1000 and shown with two decimals plus kHz.
			return denormalize(valN) == 20.0 ? "Off" : this.denormalize(valN) < 1000 ? blob.format.SerialHelper.formatFixed(this.denormalize(valN), 0, false) + " Hz" : blob.format.SerialHelper.formatFixed(this.denormalize(valN) / 1000F, 2, false) + " kHz";
		}
	}

	public static class HiCutParam extends FrequencyParam {

		public HiCutParam() {
			// 2000 to 20000; HfDecayParam reuses this range under another label.
			super(2000, 20000);
		}

		@Override
		public String getUnit() {
			return "Hi-Cut";
		}
	}

	public final static class EchoTimeParam extends SteppedCurve {

		public EchoTimeParam(String label) {
			// 20 to 170 ms in 1 ms steps.
			super(20, 170, 1, " ms", 0, label, 0.5F);
		}

	}

	public final static class EchoLevelParam extends DecibelRange {

		public EchoLevelParam(String label) {
			// Spans -40 to 0 in 0.1 steps.
			super(-40, 0, 0.1F, 1, label);
		}
		/**
		 * A normalized value of exactly 0 reads "Off". Anything else uses DecibelRange's formatting
		 * of the -40 to 0 range.
		 */
		@Override
		public final String formatValue(float valN) {
			return valN == 0.0F ? "Off" : super.formatValue(valN);
		}
	}

	public final static class DiffusionParam extends SteppedCurve {

		public DiffusionParam(String label) {
			// 0 to 20 in 0.5 steps; SmrHallReverb reuses it for Diffusion and Ref Detail.
			super(0, 20F, 0.5F, "", 0, label, 0.5F);
		}

	}

	public final static class LfXOverParam extends FrequencyParam {

		public LfXOverParam(float fMin, float fMax) {
			super(fMin, fMax);
		}

		@Override
		public final String getUnit() {
			return "LF XOver";
		}
	}

	public final static class ColorFreqParam extends FrequencyParam {

		@Override
		public final String getUnit() {
			return "Color Freq";
		}

		public ColorFreqParam(float fMin, float fMax) {
			super(fMin, fMax);
		}
	}
}
