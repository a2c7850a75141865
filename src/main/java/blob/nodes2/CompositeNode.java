/*
 * Node that owns an ordered list of child nodes and forwards release and complete to each child in
 * list order; reset releases the children and then empties the list.
 */
package blob.nodes2;

import com.badlogic.gdx.utils.Array;
import blob.stage.BaseNode;

public class CompositeNode extends BaseNode {

	// region[INIT]

	public final Array<BaseNode> children;

	public CompositeNode() {
		// Ordered array with initial capacity 4, so removals keep the remaining children in order.
		children = new Array<>(true, 4);
	}

	// endregion
	// region[STAGE]

	@Override
	public final String toString() {
		// Builds the parent text followed by the children in parentheses: two children A and B
		// give "...(A, B)", and no children give "...()".
		StringBuilder sb = new StringBuilder(64);
		sb.append(super.toString());
		sb.append('(');
		final Array<BaseNode> list = children;

		for (int n = 0, max = list.size; n < max; n++) {
			if (n > 0) {
				sb.append(", ");
			}
			sb.append(list.get(n));
		}

		sb.append(')');
		return sb.toString();
	}

	/** Этот метод вызывается из {@link #reset()} */
	@Override
	public void release() {
		final Array<BaseNode> list = children;

		for (int n = 0, s = list.size; n < s; n++) {
			list.get(n).release();
		}
	}

	/** Очищает узел */
	@Override
	public final void reset() {
		// Children must be released while they are still in the list, because clearing first would
		// skip their release.
		release();
		children.clear();
	}

	// endregion
	// region[ATTRIBUTES]

	@Override
	public final void complete() {
		final Array<BaseNode> list = children;

		for (int n = 0, s = list.size; n < s; n++) {
			list.get(n).complete();
		}
	}

	// endregion
}
