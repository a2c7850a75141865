package blob.scene;

/**
 * A node that can mark itself for the stage's debug view when the pointer is over it.
 */
public interface SelectableNode {
	/** How a node under the pointer is marked; none marks nothing. */
	enum SelectionMode {
		none
	}

	void setSelectionMode(SelectionMode mode);
}
