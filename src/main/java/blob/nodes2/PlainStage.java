/*
 * IndexedNode that stores its constructor argument as the index and inherits everything else.
 */
package blob.nodes2;

public final class PlainStage extends IndexedNode {

	public PlainStage(int mode) {
		super(mode);
	}
}
