/*
 * Builds the parameter bindings for the early-reflection model (variant 0) or the mono delay (any
 * other variant); getName, getCategory and reset all test variant == 0. Static builders for a ±99
 * percent range, a 0..14 range and a millisecond delay range are also provided here.
 * DelayRevChain, DualPitchStereo and EchoPhaser reuse these builders. getCategory and reset are
 * final, but the class itself can still be extended.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.pitch.ChorusModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.pitch.RevHDReverb;
import blob.dynamicsparams.ModalThresholdParam;

/**
 *
 * Early Reflections & Mono delay effect models.
 */
public class EarlyRefMono extends EffectModule {

	public final int variant;

	/**
	 * variant is assigned right after super(...); the superclass constructors call none of
	 * getName, getCategory or reset, so nothing reads it before then.
	 */
	public EarlyRefMono(EffectBase parent, int pageNum, int index) {
		super(parent, pageNum);
		variant = index;
	}

	/**
	 * Both the float span and the integer span run symmetrically from -99 to 99, with a percent
	 * suffix.
	 */
	public static PropertyFactory.FloatValueBinding createPercentParam(ReverbParamFactory parent, String display) {
		return parent.createRange(display, -99.0f, 99.0f, -99, 99, false, " %", 0, 0.5f);
	}

	@Override
	public String getName() {
		return variant == 0 ? "Early Ref.": "MonoDelay";
	}

	@Override
	public final EffectType getCategory() {
		return variant == 0 ? EffectType.REVERB: EffectType.DELAY;
	}

	@Override
	public final void reset() {
		EffectBase parent;
		SteppedSlider sliderN;
		switch (variant) {
			case 0 :
				parent = (EffectBase) module;
				// The slider gets a fresh option array from getTypeOptions on every reset.
				sliderN = new SteppedSlider("Type", getTypeOptions());
				bindValue("type", new PropertyFactory.IntValueBinding(parent.bank[0], sliderN));

				// The float span 0.1..20 is 199 times 0.1 wide, which matches the integer span
				// 0..199.
				bindValue("roomSize", parent.bank[1].createRange("Room Size", 0.1f, 20.0f, 0, 199, false, "", 0, 0.5f));
				bindValue("liveness", parent.bank[2].createRange("Liveness", 0.0f, 10.0f, 0, 10, false, "", 0, 0.5f));
				bindValue("pDly", EffectUtils.createMsParam(parent.bank[3], "Init Delay", 500.0f));

				bindValue("diff", parent.bank[4].createRange("Diffusion", 0.0f, 10.0f, 0, 10, false, "", 0, 0.5f));
				bindValue("dens", ChorusModule.buildPercentControl(parent.bank[5], "Density"));
				// The spans 1..19 and 0..18 each hold 19 values.
				bindValue("erNum", parent.bank[6].createRange("ER Num", 1.0f, 19.0f, 0, 18, false, "", 0, 0.0f));
				bindValue("fbk", EffectUtils.createPanParam(parent.bank[7], "Feedback"));

				bindValue("hiRatio", EffectUtils.createRatioParam(parent.bank[8], "High Ratio"));
				bindValue("lc", RevHDReverb.createHpfParam(parent.bank[9]));
				bindValue("hi", EffectUtils.createLpfParam(parent.bank[10]));
				break;
			case 1 : default :
				parent = (EffectBase) module;
				// The mono delay passes 2700 ms, the largest ceiling any caller of
				// createDelayParam uses here.
				bindValue("t", createDelayParam(parent.bank[0], "Delay", 2700.0f));
				bindValue("fbk", createPercentParam(parent.bank[1], "Feedback"));
				bindValue("hiRatio", RevHDReverb.createHighRatioParam(parent.bank[2]));
				bindValue("lc", RevHDReverb.createHpfParam(parent.bank[3]));

				bindValue("hi", RevHDReverb.createLpfParam(parent.bank[4]));
				bindValue("bpmSync", parent.bank[5].createToggle(1, "BPM Sync"));
				bindValue("note", createLevelParam(parent.bank[6], "Note"));
				break;
		}
	}
	/**
	 * Returns a new array on each call. Each option's two integers equal its position, 0 to 5.
	 */
	public Option[] getTypeOptions() {
		return new Option[] {
				new Option("S-Hall", 0, 0),
				new Option("L-Hall", 1, 1),
				new Option("Random", 2, 2),
				new Option("Reverse", 3, 3),
				new Option("Plate", 4, 4),
				new Option("Spring", 5, 5)
		};
	}

	public static PropertyFactory.FloatValueBinding createLevelParam(ReverbParamFactory parent, String display) {
		return parent.createRange(display, 0.0f, 14.0f, 0, 14, false, "", 0, 0.0f);
	}

	/**
	 * Shared delay builder: the ModalThresholdParam is given 1.0 and the caller's range as its
	 * first two values, plus a " ms" suffix, and is then bound to the given bank slot. Callers
	 * here pass 1000, 1350 or 2700.
	 */
	public static PropertyFactory.FloatValueBinding createDelayParam(ReverbParamFactory parent, String display, float range) {
		ModalThresholdParam lf = new ModalThresholdParam(1.0f, range, 1.0f, " ms", display, 0.5f);
		return new PropertyFactory.FloatValueBinding(parent, lf);
	}
}
