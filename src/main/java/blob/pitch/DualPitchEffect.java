/*
 * Dual-voice pitch effect that binds fifteen controls from bank slots 0 to 14: paired pitch, fine,
 * level, pan, delay, feedback and note settings, plus one BPM-sync toggle. The static helpers fix
 * each control's value range so that both voices share identical ranges.
 */
package blob.pitch;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.effects.EarlyRefMono;

public class DualPitchEffect extends EffectModule<EffectBase> {
	public static PropertyFactory.FloatValueBinding pitchParam(ReverbParamFactory mod, String title) {
		// The displayed range and the integer bounds match here, from -24 to 24.
		return mod.createIntParam(title, -24f, 24f, -24, 24, false, "", 0, 1f);
	}

	public static PropertyFactory.FloatValueBinding fineParam(ReverbParamFactory mod, String title) {
		return mod.createIntParam(title, -50f, 50f, -50, 50, false, "", 0, 1f);
	}

	public static PropertyFactory.FloatValueBinding panParam(ReverbParamFactory mod, String title) {
		// The displayed span of -63 to 63 pairs with integer bounds 0 to 126, and both cover 126
		// steps.
		return mod.createIntParam(title, -63f, 63f, 0, 126, false, "", 0, .5f);
	}

	public static PropertyFactory.FloatValueBinding delayParam(ReverbParamFactory mod, String title) {
		// Pairs a displayed range of 0.1 to 400 ms with integer bounds 0 to 127.
		return mod.createIntParam(title, .1f, 400f, 0, 127, false, " ms", 0, .5f);
	}

	@Override public final EffectType getCategory() {
		return EffectType.PITCH;
	}
	@Override public final String getName() {
		return "DualPitch";
	}

	/**
	 * The bank must hold at least 15 entries, because index 14 is read directly.
	 */
	@Override public void reset() {
		EffectBase src = module;
		bindValue("pitch1", pitchParam(src.bank[0], "Pitch 1"));
		bindValue("pitch2", pitchParam(src.bank[1], "Pitch 2"));
		bindValue("fine1", fineParam(src.bank[2], "Fine 1"));
		bindValue("fine2", fineParam(src.bank[3], "Fine 2"));
		bindValue("level1", ChorusModule.buildPercentControl(src.bank[4], "Level 1"));
		bindValue("level2", ChorusModule.buildPercentControl(src.bank[5], "Level 2"));
		bindValue("pan1", panParam(src.bank[6], "Pan 1"));
		bindValue("pan2", panParam(src.bank[7], "Pan 2"));
		bindValue("delay1", delayParam(src.bank[8], "Delay 1"));
		bindValue("delay2", delayParam(src.bank[9], "Delay 2"));
		bindValue("feedback1", EarlyRefMono.createPercentParam(src.bank[10], "Feedback 1"));
		bindValue("feedback2", EarlyRefMono.createPercentParam(src.bank[11], "Feedback 2"));
		bindValue("bpmSync", src.bank[12].createToggle(1, "BPM Sync"));
		bindValue("note1", EarlyRefMono.createLevelParam(src.bank[13], "Note 1"));
		bindValue("note2", EarlyRefMono.createLevelParam(src.bank[14], "Note 2"));
	}

	public DualPitchEffect(EffectBase group, int index) {
		super(group, index);
	}
}
