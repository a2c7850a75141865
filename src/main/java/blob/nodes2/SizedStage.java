/*
 * IndexedNode that forwards its constructor argument as the index and overrides nothing.
 */
package blob.nodes2;

public final class SizedStage extends IndexedNode {

	// region[INIT]

	public SizedStage(int mode) {
		super(mode);
	}

	// endregion
}
