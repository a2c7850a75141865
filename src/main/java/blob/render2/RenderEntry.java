package blob.render2;

import blob.layer.LayerPolygonSpriteBatch;

/**	
 * An entry in the RenderPool: a sprite batch and its sort key.
 */
public final class RenderEntry {
	/**
	 * The default key is 50. obtain and flush set it back to 50, and flush sets visited entries to
	 * Integer.MAX_VALUE.
	 */
	public int sortKey = 50;
	public final LayerPolygonSpriteBatch batch;

	public RenderEntry(LayerPolygonSpriteBatch b) {
		batch = b;
	}
}
