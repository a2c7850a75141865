/*
 * Sets up a single-tap delay: reset creates a ranged delay slider plus feedback, cut and
 * feedback-cut controls, each on its own cached binding.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class MonoDelay extends EffectBase {

	@Override
	public final String getName() {
		return "Mono Delay";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}
	
	@Override
	public final void reset() {
		// Delay time,Feedback,HPF,LPF,FB_HPF,FB_LPF
		final float delay = 0.5f, feedback = 0f, nlc = 1f, nhc = 1f, fnlc = 1f, fnhc = 1f;

		final EffectsPlugin.EffectsChannel m = module;
		addControl("delay", m.getParam("delay")
			.createRangedParam("Delay", 2, 2000, 1, false, " ms", 0, delay, 3));
		
		addControl("feedback", m.getParam("feedback")
			.createParam("Feedback", 0, 100, 1, false, " %", 0, feedback));
		
		// The "lpf" id also backs the channel's shared hiCut slot, so both refer to one cached
		// binding.
		addControl("hpf", m.getParam("hpf").createParam("Lo-Cut", 20, 1000, 100, true, " Hz", 0, nlc));
		addControl("lpf", m.getParam("lpf").createParam("Hi-Cut", 1000, 20000, 100, true, " Hz", 0, nhc));
		addControl("fb_hpf", m.getParam("fb_hpf").createParam("Fbk Lo-Cut", 20, 1000, 100, true, " Hz", 0, fnlc));
		addControl("fb_lpf", m.getParam("fb_lpf").createParam("Fbk Hi-Cut", 1000, 20000, 100, true, " Hz", 0, fnhc));
	}
	
	public MonoDelay(EffectModule module) {
		super(module);
	}
}
