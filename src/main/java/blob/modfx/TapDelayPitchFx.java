/*
 * Two-mode effect chosen by mode: 0 is a Tap Delay in DELAY that binds frequency and feedback, and
 * any other value is a Pitch Shift in PITCH that binds nothing.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public final class TapDelayPitchFx extends Effect {

	/**
	 * Set once in the constructor; ModFxChain creates it with 0 for id 16.
	 */
	public final int mode;

	@Override
	public final EffectType getCategory() {
		switch(mode) {
		default: return EffectType.PITCH;
		case 0: return EffectType.DELAY;
		}
	}
	
	public TapDelayPitchFx(int mode, EffectModule module) {
		super(module);
		this.mode = mode;
	}

	private final void placeholder() {
	}

	@Override
	public final String getName() {
		switch(mode) {
		default: return "Pitch Shift";
		case 0: return "Tap Delay";
		}
	}

    @Override
    public final void reset() {
		var rack = (ModFxChain)module;
		
		switch(mode) {		
		default: 
			break;
		case 0: {
			// Frequency here reaches 127 Hz, against 42 for Flanger and 63 for Phaser.
			bindValue("fbF", rack.slotParams[0].bindInfo(new TextLabel(0.0f, 127.0f, 1.0f, " Hz", "Freq", 0.0f)));
			bindValue("fbk", rack.slotParams[1].bindInfo(new TextLabel(0f, 100.0f, 1.0f, " %", "Feedback",0.2f)));
			}
		}
    }
}
