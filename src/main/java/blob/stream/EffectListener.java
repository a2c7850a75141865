/*
 * Callback that ChunkDecoder invokes once for each fully received message whose sequence value it
 * recognizes.
 */
package blob.stream;

import blob.shared.MessageBlock;

public interface EffectListener {
	void onEffect(MessageBlock effect);
}
