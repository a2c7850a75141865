package blob.nodes2;

import blob.sort.Array2;
import blob.stage.BaseNode;

/**
 * The index is always 0: reset reaches release, which empties children, and complete reaches the
 * empty finish.
 */
public final class PooledGroup extends IndexedNode {

	public final Array2<BaseNode> children;

	public PooledGroup() {
		super(0);
		children = new Array2<>(4, false);
	}

	@Override
	public final void release() {
		children.clear();
	}

	@Override
	public final void finish() {

	}
}
