/*
 * BaseNode that keeps its constructor argument as the index; its reset override only reads that
 * index and changes no state.
 */
package blob.nodes2;

import blob.stage.BaseNode;

public final class FinalStage extends BaseNode {

	public final int index;

	public FinalStage(int mode) {
		this.index = mode;
	}

	// region[STAGE]

	private final void cleanupA() {

	}

	@Override
	public final void reset() {
		int index = this.index;
	}

	private final void cleanupB() {

	}

	// endregion
}
