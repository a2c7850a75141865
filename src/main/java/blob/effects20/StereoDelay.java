/*
 * Sets up a two-sided delay: the left and right sides get their own delay, feedback and
 * feedback-cut controls, plus a shared spread and input cut pair.
 */
package blob.effects20;

import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class StereoDelay extends EffectBase {

	@Override
	public final String getName() {
		return "Stereo Delay";
	}
	
	@Override
	public final EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public final void reset() {
		// Delay time L,Delay time R,Feedback L,Feedback R,Stereo Spread,HPF,LPF,FB_HPF_L,FB_LPF_L,FB_HPF_R,FB_LPF_R
		final float delayL = 0.5f, delayR = 0.5f, fbackL = 0, fbackR = 0, spread = 0, nlc = 1f, nhc = 1f, fnlc = 1f, fnhc = 1f;
		
		final EffectsPlugin.EffectsChannel m = module;
		// The distinct ids "delay_l" and "delay_r" keep these apart from the "delay" binding used
		// by MonoDelay and PingPongDelay.
		addControl("delay_l", m.getParam("delay_l").createRangedParam("Delay L", 2, 2000, 1, false, " ms", 0, delayL, 3));
		addControl("delay_r", m.getParam("delay_r").createRangedParam("Delay R", 2, 2000, 1, false, " ms", 0, delayR, 1));
		addControl("fb_l", m.getParam("fb_l").createParam("Feedback L", 0, 100, 1, false, " %", 0, fbackL));
		addControl("fb_r", m.getParam("fb_r").createParam("Feedback R", 0, 100, 1, false, " %", 0, fbackR));
		addControl("spread", m.getParam("spread").createParam("Stereo Spread", 0, 100, 1, false, " %", 0, spread));
		// Ids "hpf" and "lpf" are the same ones MonoDelay and PingPongDelay request, so all three
		// delays share those bindings.
		addControl("lc", m.getParam("hpf").createParam("Lo-Cut", 20, 1000, 100, true, " Hz", 0, nlc));
		addControl("hi", m.getParam("lpf").createParam("Hi-Cut", 1000, 20000, 100, true, " Hz", 0, nhc));
		addControl("fb_l_hpf", m.getParam("fb_l_hpf").createParam("Fbk L Lo-Cut", 20, 1000, 100, true, " Hz", 0, fnlc));
		addControl("fb_l_lpf", m.getParam("fb_l_lpf").createParam("Fbk L Hi-Cut", 1000, 20000, 100, true, " Hz", 0, fnhc));
		addControl("fb_r_hpf", m.getParam("fb_r_hpf").createParam("Fbk R Lo-Cut", 20, 1000, 100, true, " Hz", 0, fnlc)); 
		addControl("fb_r_lpf", m.getParam("fb_r_lpf").createParam("Fbk R Hi-Cut", 1000, 20000, 100, true, " Hz", 0, fnhc));
	}
	
	public StereoDelay(EffectModule module) {
		super(module);
	}
}
