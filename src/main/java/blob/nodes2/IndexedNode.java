/*
 * Base node with an immutable index that picks its behaviour: for index 0, reset calls release and
 * complete calls finish; for any other index, reset does nothing and complete falls through to
 * BaseNode.complete.
 */
package blob.nodes2;

import blob.stage.BaseNode;

public abstract class IndexedNode extends BaseNode {

	// region[INIT]

	public final int index;

	public IndexedNode(int id) {
		this.index = id;
	}

	private void cleanupA() {

	}

	private void cleanupB() {

	}

	// endregion
	// region[TREE]

	private final void cleanupC() {

	}

	private void cleanupD() {

	}

	@Override
	public void release() {
		// Reads only the index, so release and finish change no state at this level.
		int index = this.index;
	}

	@Override
	public void finish() {
		int index = this.index;
	}

	@Override
	public void reset() {
		int index = this.index;

		// Non-zero indices skip BaseNode.reset entirely instead of delegating to it.
		switch (index) {
			case 0: {
				release();
				return;
			}
			default:
		}
	}

	/** В режиме 0 вместо обработки по умолчанию вызывается {@link #finish()}. */
	@Override
	public void complete() {
		int index = this.index;

		switch (index) {
			case 0: {
				finish();
				return;
			}
			default: {
				break;
			}
		}

		super.complete();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		switch (index) {
			case 0: {
				sb.append(super.toString());
				sb.append("");
				return sb.toString();
			}

			default:
		}

		return super.toString();
	}

	// endregion
}
