/*
 * Sets up the ping pong delay: reset adds a ranged delay, left and right offsets, feedback, stereo
 * spread and two pairs of cut filters.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class PingPongDelay extends EffectBase {

	@Override
	public final String getName() {
		return "Ping Pong Delay";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public final void reset() {
		// Delay time,Delay Offset L,Delay Offset R,Feedback,Stereo Spread,HPF,LPF,FB_HPF,FB_LPF
		final float delay = 0.5f, fback = 0, spread = 0, nlc = 1f, nhc = 1f, fnlc = 1f, fnhc = 1f;
		
		final EffectsPlugin.EffectsChannel m = module;
		addControl("delay", m.getParam("delay").createRangedParam("Delay", 2, 2000, 1, false, " ms", 0, delay, 3));
		addControl("dly_offset_l", m.getParam("dly_offset_l").createParam("Offset L", 2, 2000, 1, false, " ms", 0, 0.5f));
		addControl("dly_offset_r", m.getParam("dly_offset_r").createParam("Offset R", 2, 2000, 1, false, " ms", 0, 0.5f));
		addControl("feedback", m.getParam("feedback").createParam("Feedback", 0, 100, 1, false, " %", 0, fback));
		addControl("spread", m.getParam("spread").createParam("Stereo Spread", 0, 100, 1, false, " %", 0, spread));
		// Control keys "lc" and "hi" differ from parameter ids "hpf" and "lpf". getParam looks up
		// by id, so renaming a key leaves the binding unchanged.
		addControl("lc", m.getParam("hpf").createParam("Lo-Cut", 20, 1000, 100, true, " Hz", 0, nlc));
		addControl("hi", m.getParam("lpf").createParam("Hi-Cut", 1000, 20000, 100, true, " Hz", 0, nhc));
		addControl("fb_hpf", m.getParam("fb_hpf").createParam("Fbk Lo-Cut", 20, 1000, 100, true, " Hz", 0, fnlc));
		addControl("fb_lpf", m.getParam("fb_lpf").createParam("Fbk Hi-Cut", 1000, 20000, 100, true, " Hz", 0, fnhc));
	}
	
	public PingPongDelay(EffectModule module) {
		super(module);
	}

}
