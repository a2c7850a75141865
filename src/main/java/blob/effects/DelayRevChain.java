/*
 * Configures the delay-into-reverb model. reset binds each user-facing key to one slot of the
 * parent's parameter bank and builds the display range that goes with it. The keys fall into delay
 * settings (slots 0 to 4 and 7), filters (slots 5 and 6), reverb settings (slots 8 to 10 and 12)
 * and tempo sync (slots 13 to 16). The name and the category are constants.
 */
package blob.effects;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.param.curve.SegmentedCurve;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.RevHDReverb;
import blob.pitch.ReverbParamFactory;
import blob.dynamicscurves.MultiplierRange;

/**
 *
 * Delay -> reverb chain.
 *
 */
public final class DelayRevChain extends EffectModule<EffectBase> {

	public DelayRevChain(EffectBase parent, int page) {
		super(parent, page);
	}

	@Override
	public String getName() {
		return "Delay->Rev";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public void reset() {
		EffectBase parent = module;

		// All three delay times use EarlyRefMono.createDelayParam with a 1000 ms ceiling, so the
		// feedback delay has the same span as the left and right taps.
		bindValue("tl", EarlyRefMono.createDelayParam(parent.bank[0], "Delay L", 1000.0f));
		bindValue("tr", EarlyRefMono.createDelayParam(parent.bank[1], "Delay R", 1000.0f));
		bindValue("dlyFb", EarlyRefMono.createDelayParam(parent.bank[2], "Delay FB", 1000.0f));
		bindValue("fbG", EffectUtils.createPanParam(parent.bank[3], "FB Gain"));

		bindValue("dlyHi", EffectUtils.createRatioParam(parent.bank[4], "Dly Hi"));
		bindValue("dlyBal", parent.bank[7].createRange("Dly Bal", 0.0f, 100.0f, 0, 100, false, " %", 0, 0.5f));
		bindValue("lc", RevHDReverb.createHpfParam(parent.bank[5]));
		bindValue("hi", RevHDReverb.createLpfParam(parent.bank[6]));

		// Adjacent segments meet at 5, 10 and 20, so the four pieces cover 0.3 to 100 with no gap.
		// The third value in each segment grows from 0.1 to 5 toward the long end.
		SegmentedCurve.Segment[] revTimeSegments = {
				new SegmentedCurve.Segment(0.3f, 5.0f, 0.1f),
				new SegmentedCurve.Segment(5.0f, 10.0f, 0.5f),
				new SegmentedCurve.Segment(10.0f, 20.0f, 1.0f),
				new SegmentedCurve.Segment(20.0f, 100.0f, 5.0f)};
		ReverbParamFactory revTime = parent.bank[9];
		MultiplierRange revTimeRange = new MultiplierRange(revTimeSegments, 1, "Rev Time", 83);
		bindValue("t", new PropertyFactory.FloatValueBinding(revTime, revTimeRange));
		bindValue("iniDly", parent.bank[8].createRange("Init. Dly", 0.0f, 500.0f, 0, 5000, false, " ms", 0, 0.0f));
		bindValue("revHi", EffectUtils.createRatioParam(parent.bank[10], "Rev Hi"));
		bindValue("dens", parent.bank[12].createRange("Density", 0.0f, 100.0f, 0, 100, false, " %", 0, 0.5f));

		bindValue("bpmSync", parent.bank[13].createToggle(1, "BPM Sync"));
		bindValue("noteL", DelayEffect.createNoteParam(parent.bank[14], "Note L"));
		bindValue("noteR", DelayEffect.createNoteParam(parent.bank[15], "Note R"));
		bindValue("noteFb", DelayEffect.createNoteParam(parent.bank[16], "Note FB"));
	}
}
