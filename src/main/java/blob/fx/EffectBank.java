/*
 * Defines the rack's effect slots and the delay controls for one FX slot. Slots keeps one field
 * per effect model and maps type numbers 0 to 11 onto those fields. DelayControls creates registry
 * properties under a path built from its slot number and binds them to an effect as the time,
 * feedback and damping keys.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectInfo;
import blob.binding.EffectModule;
import blob.binding.EffectRack;
import blob.binding.NoEffect;
import blob.binding4.PropertyFactory;
import blob.dispatch2.Registry;
import blob.dynamics2.DynamicsBase;
import blob.sonicview.SonicViewMixer;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.TextLabel;
import blob.pitch.IntRangeParam;
import blob.pitch.ReverbParamFactory;

/**
 *
 * FX rack holding the available effect models.
 *
 */
public final class EffectBank extends EffectRack<blob.binding.EffectModule> {

	/**
	 * One instance of each effect model, indexed by effect type number.
	 */
	public final static class Slots extends blob.binding.EffectModule {

		public Reverb reverb;
		public StereoReverb stereoReverb;
		public PlateReverb plateReverb;
		public GatedReverb gatedReverb;

		public MonoDelay monoDelay;
		public StereoDelay stereoDelay;
		public PingPongDelay pingPongDelay;
		public LcrDelay lcrDelay;

		public Chorus chorus;
		public Flanger flanger;
		public Phaser phaser;
		public PitchShifter pitchShifter;

		public Slots(EffectRack rack, int mc) {
			super(rack, mc);
		}

		@Override
		public EffectInfo[] getInfos() {
			return getEffectRange(0, 11);
		}

		@Override
		public Effect<?> getEffect(int type) {
			// Types 0 to 3 are reverb models, 4 to 7 are delays, and 8 to 11 are modulation and
			// pitch models. Any other number gets a new NoEffect on each call, not a shared
			// instance.
			switch (type) {
				case 0: return reverb;
				case 1: return stereoReverb;
				case 2: return plateReverb;
				case 3: return gatedReverb;
				case 4: return monoDelay;
				case 5: return stereoDelay;
				case 6: return pingPongDelay;
				case 7: return lcrDelay;
				case 8: return chorus;
				case 9: return flanger;
				case 10: return phaser;
				case 11: return pitchShifter;
				// unknown type numbers get an empty effect
				default: return new NoEffect(this);
			}
		}
	}



	public final static class DelayControls extends DynamicsBase<Slots, SonicViewMixer> {

		/**
		 * The two time segments meet at 5 and together cover 0.1 to 10.
		 */
		public final IntRangeParam timeParam = new IntRangeParam(new SegmentedCurve.Segment[]{new SegmentedCurve.Segment(0.1F, 5.0F, 0.1F), new SegmentedCurve.Segment(5.0F, 10.0F, 0.5F)}, 0, 60, " s", 1, "Time");
		public final TextLabel preDelay = new TextLabel(90.0F, 200.0F, 1.0F, " ms", 0, "Pre Delay", 0.0F);
		public final int slot;
		public final EffectBank parent;

		public DelayControls(SonicViewMixer module, int slot, EffectBank parent) {
			super(module);
			this.slot = slot;
			this.parent = parent;
		}

		public static TextLabel createTimeParam() {
			return new TextLabel(0.0F, 3000.0F, 1.0F, " ms", 0, "Time", 0.5F);
		}

		/** Creates and registers the property for a parameter of this FX slot. */
		public PropertyFactory bindParam(String path, String key) {
			SonicViewMixer m = module;
			Registry r = m.registry;
			// The slot is shown one-based in the path: slot 0, path "delay" and key "feedback"
			// give "sonicview/fx/fx_1/delay/delay_feedback". Each call creates and puts a new
			// property whose initial value is 0.0f.
			PropertyFactory pb = new PropertyFactory(r, "sonicview/fx/fx_" + (slot + 1) + "/" + path + "/" + path + "_" + key, Float.valueOf(0.0F));
			r.put(pb);
			return pb;
		}

		/**
		 * Binds three keys on the given effect, each to a newly registered property: "t" (0 to
		 * 1500 ms), "fbk" (0 to 100) and "hf" (500 to 16000 Hz). Registry key names differ from
		 * the binding keys; for example, "hi_dump" backs "hf".
		 */
		public void addControls(Effect<?> b, String model) {
			PropertyFactory fb = bindParam(model, "delay_time");
			TextLabel object = new TextLabel(0.0F, 1500.0F, 1.0F, " ms", 0, "Time", 0.5F);
			object.selectedIndex = 3;
			b.bindValue("t", new PropertyFactory.FloatValueBinding(fb, object));
			fb = bindParam(model, "feedback");
			object = new TextLabel(0.0F, 100.0F, 1.0F, "", 0, "Feedback", 0.5F);
			b.bindValue("fbk", new PropertyFactory.FloatValueBinding(fb, object));
			fb = bindParam(model, "hi_dump");
			ReverbParamFactory.LinearIntParam linearIntParam = new ReverbParamFactory.LinearIntParam(500.0F, 16000.0F, 0, 60, " Hz", 0, "Hi Damp", 0.8F);
			b.bindValue("hf", new PropertyFactory.FloatValueBinding(fb, linearIntParam));
		}
	}
}
