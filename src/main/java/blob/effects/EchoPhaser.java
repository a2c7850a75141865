/*
 * Builds the parameter bindings for the echo model (variant 0) or the phaser (any other variant);
 * getName, getCategory and reset all test variant == 0. The echo binds sixteen keys to bank slots
 * 0 to 15 in order, using the shared delay, pan, ratio and note builders. The phaser binds eight
 * keys to slots 0 to 7.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.dynamics2.ParamKeys;
import blob.pitch.ChorusModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.RevHDReverb;

/**
 *
 * Echo & Phaser effect models.
 */
public final class EchoPhaser extends EffectModule {

	public final int variant;

	/**
	 * variant is assigned right after super(...); the superclass constructors call none of
	 * getName, getCategory or reset, so nothing reads it before then.
	 */
	public EchoPhaser(EffectBase parent, int page, int index) {
		super(parent, page);
		variant = index;
	}

	@Override
	public String getName() {
		return variant == 0 ? "Echo": "Phaser";
	}

	@Override
	public EffectType getCategory() {
		return variant == 0 ? EffectType.DELAY: EffectType.MODULATION;
	}

	@Override
	public void reset() {
		EffectBase parent;
		switch (variant) {
			case 0 :
				parent = (EffectBase) module;
				// All four delay times, including the two feedback taps, share the 1350 ms ceiling
				// that the stereo delay also uses.
				bindValue("tl", EarlyRefMono.createDelayParam(parent.bank[0], "Delay L", 1350f));
				bindValue("tr", EarlyRefMono.createDelayParam(parent.bank[1], "Delay R", 1350f));
				bindValue("timeFbL", EarlyRefMono.createDelayParam(parent.bank[2], "Delay FB L", 1350f));

				bindValue("timeFbR", EarlyRefMono.createDelayParam(parent.bank[3], "Delay FB R", 1350f));
				bindValue("fbkL", EffectUtils.createPanParam(parent.bank[4], "Feedback L"));
				bindValue("fbkR", EffectUtils.createPanParam(parent.bank[5], "Feedback R"));
				bindValue("fbkLr", EffectUtils.createPanParam(parent.bank[6], "Feedback L->R"));

				bindValue("fbkRl", EffectUtils.createPanParam(parent.bank[7], "Feedback R->L"));
				bindValue("hiRatio", EffectUtils.createRatioParam(parent.bank[8], "High Ratio"));
				bindValue("lc", RevHDReverb.createHpfParam(parent.bank[9]));
				bindValue("hi", EffectUtils.createLpfParam(parent.bank[10]));

				bindValue("bpmSync", parent.bank[11].createToggle(1, "BPM Sync"));
				bindValue("noteL", DelayEffect.createNoteParam(parent.bank[12], "Note L"));
				bindValue("noteR", DelayEffect.createNoteParam(parent.bank[13], "Note R"));
				bindValue("noteFbL", DelayEffect.createNoteParam(parent.bank[14], "Note FB L"));

				bindValue("noteFbR", DelayEffect.createNoteParam(parent.bank[15], "Note FB R"));
				break;
			case 1 : default :
				parent = (EffectBase) module;
				PropertyFactory.FloatValueBinding fb = ChorusModule.buildFreqControl(parent.bank[0]);
				// The frequency binding goes through bindTyped under ParamKeys.FREQ, not under a
				// string key like the other bindings.
				bindTyped(ParamKeys.FREQ, fb);
				bindValue("depth", ChorusModule.buildPercentControl(parent.bank[1], "Depth"));
				// Feedback uses the signed ±99 percent range, while depth uses ChorusModule's
				// percent control.
				bindValue("fbk", EarlyRefMono.createPercentParam(parent.bank[2], "Feedback"));
				// Stage takes nine values, 3 to 11, with matching float and integer spans.
				bindValue("stage", parent.bank[3].createRange("Stage", 3.0f, 11.0f, 3, 11, false, "", 0, 0.5f));

				bindValue("lc", RevHDReverb.createHpfParam(parent.bank[4]));
				bindValue("hi", RevHDReverb.createLpfParam(parent.bank[5]));
				bindValue("bpmSync", parent.bank[6].createToggle(1, "BPM Sync"));
				// The note uses the 0..14 range from createLevelParam rather than
				// DelayEffect.createNoteParam, as the mono delay does.
				bindValue("note", EarlyRefMono.createLevelParam(parent.bank[7], "Note"));
				break;
		}
	}
}
