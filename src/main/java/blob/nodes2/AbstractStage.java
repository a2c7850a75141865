/*
 * Abstract IndexedNode that adds nothing and passes its constructor argument through as the index.
 */
package blob.nodes2;

public abstract class AbstractStage extends IndexedNode {

	// region[INIT]

	public AbstractStage(int mode) {
		super(mode);
	}

	// endregion
}
