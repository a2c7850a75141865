/*
 * Defines a reverb with eight presets; its reset adds a preset selector and six of the channel's
 * shared slots.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class PaeReverb16 extends EffectBase {

	@Override
	public final String getName() {
		return "PAE 16 Digital Reverb";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}
	
	@Override
	public final void reset() {
		final EffectsPlugin.EffectsChannel m = module;
		// The preset selector uses the cached "type" binding, which every effect with presets
		// shares on this channel.
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("Rock Snare Hall", 0, 0x0000),
				new Option("Studio Live Room", 1, 0x0001),
				new Option("Large Guitar Hall", 2, 0x0002),
				new Option("Drum AMS 1", 3, 0x0003),
				new Option("Vocal Double", 4, 0x0004),
				new Option("Small Hall", 5, 0x0005),
				new Option("Darker Room", 6, 0x0006),
				new Option("Slap Room", 7, 0x0007) })));
		// The shared slots are created in the EffectsChannel constructor, so this effect only adds
		// them under its own keys.
		addControl("pDly", m.predelay);
		addControl("hi", m.hiCut);
		addControl("diff", m.diffusion);
		addControl("reflection", m.reflection);
		addControl("lfDampFreq", m.lfDampFreq);
		addControl("lfDampGain", m.lfDampGain);
	}
	
	public PaeReverb16(EffectModule module) {
		super(module);
	}
}
