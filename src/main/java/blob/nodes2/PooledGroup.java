/*
 * Index-0 node with an unordered child list: the inherited reset calls release, which only clears
 * the list, and complete reaches the empty finish.
 */
package blob.nodes2;

import com.badlogic.gdx.utils.Array;
import blob.stage.BaseNode;

public final class PooledGroup extends IndexedNode {

	public final Array<BaseNode> children;

	public PooledGroup() {
		super(0);
		children = new Array<>(false, 4);
	}

	@Override
	public final void release() {
		children.clear();
	}

	@Override
	public final void finish() {

	}
}
