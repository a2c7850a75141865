/*
 * BaseNode whose release and reset overrides both do nothing.
 */
package blob.nodes2;

import blob.stage.BaseNode;

public final class NullNode extends BaseNode {

	@Override
	public final void release() {

	}

	@Override
	public final void reset() {

	}
}
