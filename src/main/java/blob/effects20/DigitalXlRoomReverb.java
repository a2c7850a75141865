/*
 * Defines the room variant of the XL reverb, returned by EffectsChannel.getEffect when the "ap"
 * preference is false. Its reset adds an eight-preset selector and six shared channel slots.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class DigitalXlRoomReverb extends EffectBase {

	/**
	 * Shares its name with DigitalXlHallReverb, so the name alone does not tell the two variants
	 * apart.
	 */
	@Override
	public final String getName() {
		return "Digital XL Reverb";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}
	
	@Override
	public final void reset() {
		final EffectsPlugin.EffectsChannel m = module;
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("Van", 0, 0x0000),
				new Option("Guitar Closet", 1, 0x0001),
				new Option("Tight Room", 2, 0x0002),
				new Option("Tiny Room", 3, 0x0003),
				new Option("Drum Small Room 1", 4, 0x0004),
				new Option("Large Room", 5, 0x0005),
				new Option("Long Small Room", 6, 0x0006),
				new Option("Drum Garage", 7, 0x0007) })
		));
		// Unlike the hall variant, this adds no diffusion, ratio or HF damping controls.
		addControl("pDly", m.predelay);
		addControl("hi", m.hiCut);
		addControl("reflection", m.reflection);
		addControl("size", m.size2);
		addControl("lfDampFreq", m.lfDampFreq);
		addControl("lfDampGain", m.lfDampGain);
	}
	
	public DigitalXlRoomReverb(EffectModule module) {
		super(module);
	}
}
