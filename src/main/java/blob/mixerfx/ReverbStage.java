/*
 * Gives a MultiModeEffect the fixed name Reverb Stage, passing module, chain and mode straight to
 * its parent.
 */
package blob.mixerfx;

import blob.delaymods.MultiModeEffect;
import blob.pitch.EffectBase;

public final class ReverbStage extends MultiModeEffect {

	@Override
	public final String getName() {
		return "Reverb Stage";
	}

	public ReverbStage(EffectBase module, int chain, int mode) {
		super(module, chain, mode);

	}
}
