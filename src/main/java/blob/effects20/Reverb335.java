/*
 * Defines a reverb with eight presets; its reset adds the preset selector and seven shared channel
 * slots, including size and diffusion.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;

public final class Reverb335 extends EffectBase {

	@Override
	public final String getName() {
		return "335 Digital Reverb";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public final void reset() {
		final EffectsPlugin.EffectsChannel m = module;
		
		// Each Option passes its preset index twice, as its second and third numbers.
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("Concert Hall", 0, 0x0000),
				new Option("Drum Large Hall", 1, 0x0001),
				new Option("Drum Small Hall 1", 2, 0x0002),
				new Option("Large Church", 3, 0x0003),
				new Option("Small Room", 4, 0x0004),
				new Option("Lively Studio", 5, 0x0005),
				new Option("Parking Garage", 6, 0x0006),
				new Option("Drum Tight Room", 7, 0x0007) })));
		addControl("pDly", m.predelay);
		// The shared size2 slot comes from the "size" parameter and is created once per channel.
		// Every reverb that adds it therefore edits the same binding.
		addControl("size", m.size2);
		addControl("diff", m.diffusion);
		addControl("reflection", m.reflection);
		addControl("hi", m.hiCut);
		addControl("lfDampFreq", m.lfDampFreq);
		addControl("lfDampGain", m.lfDampGain);
	}
	
	public Reverb335(EffectModule module) {
		super(module);
	}

}
