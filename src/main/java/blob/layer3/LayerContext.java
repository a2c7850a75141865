/*
 * Plain mutable per-layer state: a channel index, a source value and an enabled flag.
 */
package blob.layer3;

import blob.pref.NumericValue;

public final class LayerContext {
	public int channelIndex;
	public NumericValue layerSource;
	public boolean enabled;
}
