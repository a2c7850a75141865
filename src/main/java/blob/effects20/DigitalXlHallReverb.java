/*
 * Defines the hall variant of the XL reverb, with eighteen presets, most of the channel's shared
 * reverb slots and one ratio control of its own. The shared slots are built once in the
 * EffectsChannel constructor before any reset runs, so here they are only referenced.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.param.curve.SteppedCurve;

public final class DigitalXlHallReverb extends EffectBase {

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
		// Preset indices run from 0 to 0x11, and each Option's second and third numbers match.
		addControl("presets", m.getParam("type").bindInteger(
			new SteppedSlider("Preset", new Option[] {
				new Option("Large Hall", 0, 0x0000),
				new Option("Small Room", 1, 0x0001),
				new Option("Dark Hall", 2, 0x0002),
				new Option("Medium Room", 3, 0x0003),
				new Option("Large Room", 4, 0x0004),
				new Option("Clean Vocal", 5, 0x0005),
				new Option("Ballad", 6, 0x0006),
				new Option("Clear Space", 7, 0x0007),
				new Option("Smoky Jazz", 8, 0x0008),
				new Option("Cathedral", 9, 0x0009),
				new Option("Ambient Air", 0xa, 0x000a),
				new Option("Dreamscape", 0xb, 0x000b),
				new Option("Big Vox", 0xc, 0x000c),
				new Option("Reflections", 0xd, 0x000d),
				new Option("Snare Plate", 0xe, 0x000e),
				new Option("Lush Instruments", 0xf, 0x000f),
				new Option("Nice Drum Room", 0x10, 0x0010),
				new Option("Bigger Drums", 0x11, 0x0011) })
		));
		addControl("pDly", m.predelay);
		addControl("reflection", m.reflection);
		addControl("diff", m.diffusion);
		addControl("size", m.size2);
		// Ratio is the only control this reverb builds itself. It puts a SteppedCurve on the
		// channel's cached "ratio" binding rather than using a shared slot.
		addControl("ratio", m.getParam("ratio").bindInfo(new SteppedCurve(1, 8, 0.01f, "", 2, "Ratio", 0f)));
		addControl("hi", m.hiCut);
		addControl("lfDampFreq", m.lfDampFreq);
		addControl("lfDampGain", m.lfDampGain);
		addControl("hfDampFreq", m.hfDampFreq);
		addControl("hfDampGain", m.hfDampGain);
	}
	
	public DigitalXlHallReverb(EffectModule module) {
		super(module);
	}
	
}
