/*
 * Defines two delay effects in one class, chosen by the mode fixed at construction: mode 0 is the
 * analog modern delay and any other mode a stereo delay. reset binds named controls to slots of
 * the owning EffectBase's bank. getName and getCategory switch on the same mode, so the catalog's
 * index 24 (mode 0) and index 10 (mode 1) get different names and controls from this one type.
 */
package blob.mixerfx;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.effects.EarlyRefMono;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;
import blob.pitch.RevHDReverb;

public class AnalogDelayModern extends EffectModule {
	/**
	 * Only 0 is special-cased; every other value takes the stereo layout and name.
	 */
	public final int mode;

	public AnalogDelayModern(EffectBase module, int chain, int mode) {
		super(module, chain);
		this.mode = mode;
	}

	@Override
	public final EffectType getCategory() {
		// Both arms return DELAY, so the category does not depend on mode.
		return switch (mode) {

		case 0 -> EffectType.DELAY;
		default -> EffectType.DELAY;
		};
	}

	@Override
	public void reset() {
		EffectBase md = (EffectBase) module;

		switch (mode) {

		case 0: {
			// Each of the five type options repeats its list position, 0 to 4, in both numeric
			// arguments.
			final ReverbParamFactory type = md.bank[3];

			bindValue("type", new PropertyFactory.IntValueBinding(type, new SteppedSlider("Type",
					new Option[]{new Option("Urban",0,0),new Option("Dub",1,1),new Option("Narrow",2,2),new Option("Soft",3,3),new Option("Dark",4,4)})));
			bindValue("in", md.bank[2].createRangedParam("Input", 0f, 100f, 1f, false, "", 0, 0.5f, 0));
			bindValue("t", md.bank[0].createIntParam("Delay", 50, 1000, 0, 127, true, " ms", 0, 0.5f));
			bindValue("fbk", EarlyRefMono.createPercentParam(md.bank[1], "Feedback"));


		}
			break;
		default: {
			md = ((EffectBase) module);
			bindValue("tl", EarlyRefMono.createDelayParam(md.bank[0], "Delay L", 2700f));
			bindValue("tr", EarlyRefMono.createDelayParam(md.bank[1], "Delay R", 2700f));
			bindValue("fbkL", EarlyRefMono.createPercentParam(md.bank[2], "Feedback L"));
			bindValue("fbkR", EarlyRefMono.createPercentParam(md.bank[3], "Feedback R"));

			bindValue("hiRatio", RevHDReverb.createHighRatioParam(md.bank[4]));
			bindValue("lc", RevHDReverb.createHpfParam(md.bank[5]));
			bindValue("hi", RevHDReverb.createLpfParam(md.bank[6]));

			bindValue("bpmSync", md.bank[7].createToggle(1, "BPM Sync"));
			bindValue("noteL", EarlyRefMono.createLevelParam(md.bank[8], "Note L"));
			bindValue("noteR", EarlyRefMono.createLevelParam(md.bank[9], "Note R"));
		}
			break;
		}
	}

	@Override
	public final String getName() {
		return switch (mode) {
		case 0 -> "Analog Delay Modern";
		default -> "StereoDelay";
		};

	}
}
