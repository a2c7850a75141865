/*
 * Ping-pong delay model for EffectBank.Slots type 6: a fixed name, the delay category, and a reset
 * binding no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class PingPongDelay extends Effect<EffectBank.Slots> {

	public PingPongDelay(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Ping-Pong Delay";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.DELAY;
	}

	@Override
	public void reset() {
	}
}
