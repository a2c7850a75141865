/*
 * Rack of ProcessorChain entries where chain i starts at index i times 11.
 */
package blob.chains2;

import blob.binding.EffectRack;

public final class ChainScaler extends EffectRack<ProcessorChain> {
	@Override
	public final int getStartIndex(int i) {
		return i * 11;
	}
}
