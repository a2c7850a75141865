/*
 * Defines a plate reverb with seven presets; its reset adds the preset selector and five of the
 * channel's shared slots.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class VintagePlateReverb extends EffectBase {

	@Override
	public final String getName() {
		return "Vintage Plate Reverb";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}
	
	@Override
	public final void reset() {
		final EffectsPlugin.EffectsChannel m = module;
		// Seven entries, indices 0 to 6, on the channel's cached "type" binding.
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("Med Vocal Plate", 0, 0x0000),
				new Option("Short Vocal Plate", 1, 0x0001),
				new Option("Long Vocal Plate", 2, 0x0002),
				new Option("Early Reflection", 3, 0x0003),
				new Option("Gtr Ambient Sm", 4, 0x0004),
				new Option("Gtr Ambient Md", 5, 0x0005),
				new Option("Gtr Ambient Lg", 6, 0x0006) })
		));
		// This reverb adds no size or diffusion control, so those shared slots stay out of its
		// control set.
		addControl("pDly", m.predelay);
		addControl("reflection", m.reflection);
		addControl("hi", m.hiCut);
		addControl("lfDampFreq", m.lfDampFreq);
		addControl("lfDampGain", m.lfDampGain);
	}
	
	public VintagePlateReverb(EffectModule module) {
		super(module);
	}
	
}
