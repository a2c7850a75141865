/*
 * IndexedNode that uses its constructor argument as the index and inherits all behaviour.
 */
package blob.nodes2;

public final class BasicStage extends IndexedNode {

	// region[INIT]

	public BasicStage(int mode) {
		super(mode);
	}

	// endregion
}
