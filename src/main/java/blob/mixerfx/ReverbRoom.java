/*
 * Gives a MultiModeEffect the fixed name Reverb Room; construction and controls come unchanged
 * from the parent.
 */
package blob.mixerfx;

import blob.delaymods.MultiModeEffect;
import blob.pitch.EffectBase;

public final class ReverbRoom extends MultiModeEffect {

	@Override
	public final String getName() {
		return "Reverb Room";
	}

	public ReverbRoom(EffectBase module, int chain, int mode) {
		super(module, chain, mode);

	}
}
