/*
 * IndexedNode whose constructor argument becomes the index, with no overrides of its own.
 */
package blob.nodes2;

public final class SimpleStage extends IndexedNode {

	// region[INIT]

	public SimpleStage(int mode) {
		super(mode);
	}

	// endregion
}
