/*
 * Names a GatedReverbModule Reverse Gate, passing module, chain and mode unchanged to the parent
 * constructor.
 */
package blob.mixerfx;

import blob.pitch.EffectBase;
import blob.pitch.GatedReverbModule;

public final class ReverseGate extends GatedReverbModule {

	@Override
	public final String getName() {
		return "Reverse Gate";
	}

	public ReverseGate(EffectBase module, int chain, int mode) {
		super(module, chain, mode);
	}
}
