/*
 * Builds the parameter bindings for one of two models, chosen by variant: 0 gives the dual pitch
 * model and any other value gives the stereo delay. getName, getCategory and reset all branch on
 * that same test. For the pitch model, reset nests two voice nodes under a "voices" list node,
 * then binds the shared mode and sync keys on the module itself. The delay model binds all of its
 * keys directly on the module, with no nesting.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.pitch.ChorusModule;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.RevHDReverb;

/**
 *
 * Dual Pitch & Stereo Delay effect models.
 */
public final class DualPitchStereo extends EffectModule {

	/**
	 * variant is set right after super(...); the superclass constructors call none of getName,
	 * getCategory or reset, so nothing reads it before then.
	 */
	public DualPitchStereo(EffectBase parent, int page, int index) {
		super(parent, page);
		variant = index;
	}
	public final int variant;

	@Override
	public String getName() {
		return variant == 0 ? "DualPitch": "StereoDelay";
	}

	@Override
	public EffectType getCategory() {
		return variant == 0 ? EffectType.PITCH: EffectType.DELAY;
	}

	@Override
	public void reset() {
		int i;
		EffectBase parent;
		switch (variant) {
			case 0 :
				ListNode voices = new ListNode();
				for (i = 0, parent = (EffectBase) this.module; i < 2; ++i) {
					// Each voice takes six consecutive bank slots, so voice 1 uses slots 0 to 5
					// and voice 2 uses slots 6 to 11. That leaves slots 12 onward for the shared
					// keys bound after the loop.
					int bankn = i * 6;
					DataModelNode voice = new DataModelNode();
					voice.getModel().name = "Voice " + (1 + i);
					// Both voices use the same keys ("pitch1" and so on) and are told apart only
					// by the node that holds them. The integer span 0..48 has the same width as
					// the float span -24..24.
					voice.bindValue("pitch1", parent.bank[bankn + 0].createRange("Pitch", -24.0f, 24.0f, 0, 48, false, "", 0, 1.0f));
					voice.bindValue("fine1", parent.bank[bankn + 1].createRange("Fine", -50.0f, 50.0f, 0, 100, false, "", 0, 1.0f));
					voice.bindValue("level1", ChorusModule.buildPercentControl(parent.bank[bankn + 2], "Level"));
					voice.bindValue("pan1", parent.bank[bankn + 3].createRange("Pan", -63.0f, 63.0f, 0, 126, false, "", 0, 0.5f));
					voice.bindValue("delay1", EffectUtils.createMsParam(parent.bank[bankn + 4], "Delay", 1000.0f));
					voice.bindValue("feedback1", EffectUtils.createPanParam(parent.bank[bankn + 5], "Feedback"));

					voices.addContainerChild(voice, false);
				}
				voices.getModel().key = "voices";
				addContainerChild(voices, false);

				parent = (EffectBase) this.module;
				// The float span 1..10 and the integer span 0..9 each cover ten values.
				bindValue("mode", parent.bank[12].createRange("Mode", 1.0f, 10.0f, 0, 9, false, "", 0, 0.0f));

				bindValue("bpmSync", parent.bank[13].createToggle(1, "BPM Sync"));
				bindValue("note1", DelayEffect.createNoteParam(parent.bank[14], "Note 1"));
				bindValue("note2", DelayEffect.createNoteParam(parent.bank[15], "Note 2"));
				break;
			case 1 : default :
				parent = (EffectBase) module;
				bindValue("tl", EarlyRefMono.createDelayParam(parent.bank[0], "Delay L", 1350f));
				bindValue("tr", EarlyRefMono.createDelayParam(parent.bank[1], "Delay R", 1350f));
				bindValue("fbkL", EffectUtils.createPanParam(parent.bank[2], "Feedback L"));
				bindValue("fbkR", EffectUtils.createPanParam(parent.bank[3], "Feedback R"));
				bindValue("hiRatio", RevHDReverb.createHighRatioParam(parent.bank[4]));
				bindValue("lc", RevHDReverb.createHpfParam(parent.bank[5]));
				bindValue("hi", EffectUtils.createLpfParam(parent.bank[6]));
				bindValue("bpmSync", parent.bank[7].createToggle(1, "BPM Sync"));
				bindValue("noteL", DelayEffect.createNoteParam(parent.bank[8], "Note L"));
				bindValue("noteR", DelayEffect.createNoteParam(parent.bank[9], "Note R"));
				break;
		}
	}
}
