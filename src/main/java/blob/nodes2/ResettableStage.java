/*
 * BaseNode with a fixed index: index 0 makes reset do nothing, and any other index delegates to
 * BaseNode.reset; release only reads the index.
 */
package blob.nodes2;

import blob.stage.BaseNode;

public final class ResettableStage extends BaseNode {

	// region[INIT]

	public final int index;

	public ResettableStage(int mode) {
		this.index = mode;
	}

	// endregion
	// region[STAGE]

	@Override
	public void release() {
		int index = this.index;
	}

	@Override
	public void reset() {
		switch (index) {
			case 0:
				break;
			default:
				super.reset();
				break;
		}
	}

	private final void cleanupA() {

	}

	private final void cleanupB() {

	}

	private final void cleanupC() {

	}

	// endregion
}
