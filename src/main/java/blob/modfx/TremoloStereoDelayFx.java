/*
 * Two-mode effect: mode 0 is a Tremolo in MODULATION that binds frequency and depth, and any other
 * mode is a Stereo Delay in DELAY whose reset binds nothing.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public final class TremoloStereoDelayFx extends Effect {

	/**
	 * Fixed at construction; ModFxChain passes 0 for id 16 when its size is even.
	 */
	public final int mode;

	@Override
	public final EffectType getCategory() {
		switch(mode) {
		default: return EffectType.DELAY;
		case 0: return EffectType.MODULATION;
		}
	}

	public TremoloStereoDelayFx(int mode, EffectModule module) {
		super(module);
		this.mode = mode;
	}

	private final void placeholder() {
	}

	@Override
	public final String getName() {
		switch(mode) {
		default: return "Stereo Delay";
		case 0: return "Tremolo";
		}
	}

    @Override
    public final void reset() {
		var rack = (ModFxChain)module;
		
		switch(mode) {		
		default: 
			break;
		case 0: {
			// Tremolo's frequency runs 0 to 127 Hz in whole steps, the same range as Tap Delay's.
			bindValue("fbF", rack.slotParams[0].bindInfo(new TextLabel(0f, 127.0f, 1.0f, " Hz", "Freq", 0.0f)));
			bindValue("fbk", rack.slotParams[1].bindInfo(new TextLabel(0f, 100.0f, 1.0f, " %", "Depth",0.2f)));
        	}
		}
    }
}
