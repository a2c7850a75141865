/*
 * AbstractStage that passes its constructor argument through as the IndexedNode index.
 */
package blob.nodes2;

public final class OtherStage extends AbstractStage {

	public OtherStage(int mode) {
		super(mode);
	}
}
