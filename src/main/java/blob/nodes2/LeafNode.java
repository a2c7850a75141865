/*
 * BaseNode whose finish override does nothing; everything else is inherited.
 */
package blob.nodes2;

import blob.stage.BaseNode;

public final class LeafNode extends BaseNode {

	@Override
	public final void finish() {

	}
}
