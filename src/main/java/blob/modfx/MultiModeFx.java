/*
 * Two-mode effect chosen by the constructor's mode: 0 is a Chorus in MODULATION with frequency and
 * depth bindings, and any other value is a Lush Reverb in REVERB.
 */
package blob.modfx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.param.curve.TextLabel;

public final class MultiModeFx extends Effect {
	/**
	 * Fixed at construction; ModFxChain passes 0.
	 */
	public final int mode;

    @Override
	public final EffectType getCategory() {
		switch(mode) {
		default: return EffectType.REVERB;
		case 0: return EffectType.MODULATION;
		}
    }
   
	public MultiModeFx(int mode,EffectModule module) {
		super(module);
		this.mode = mode;
	}

	private final void placeholder() {
	}

	@Override
	public final String getName() {
		switch(mode) {
		default: return "Lush Reverb";
		case 0: return "Chorus";
		}
	}

	@Override
    public final void reset() {
		var rack = (ModFxChain)module;
		switch(mode) {		
		// Non-zero modes bind no values.
		default: 
			break;
		case 0: {
			bindValue("fbF", rack.slotParams[0].bindInfo(new TextLabel(0f, 42.0f, 1.0f, " Hz", "Freq", 0.0f)));
			bindValue("fbk", rack.slotParams[1].bindInfo(new TextLabel(0f, 100.0f, 1.0f, " %", "Depth",0.2f)));
			}
		}
    }
}
