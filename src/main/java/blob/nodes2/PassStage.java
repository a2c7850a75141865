/*
 * IndexedNode that takes its constructor argument as the index, with inherited behaviour only.
 */
package blob.nodes2;

public final class PassStage extends IndexedNode {

	// region[INIT]

	public PassStage(int mode) {
		super(mode);
	}

	// endregion
}
