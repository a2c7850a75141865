/*
 * BaseNode with a fixed mode: reset is skipped entirely for mode 0 and delegated to BaseNode.reset
 * for every other mode.
 */
package blob.nodes2;

import blob.stage.BaseNode;

public final class ModeNode extends BaseNode {

	// region[INIT]

	public final int mode;

	public ModeNode(int mode) {
		this.mode = mode;
	}

	// endregion
	// region[STAGE]

	private final void cleanupA() {

	}

	@Override
	public void reset() {
		int mode = this.mode;

		switch (mode) {
			case 0: {
				return;
			}
			default: {
				super.reset();
				return;
			}
		}
	}

	// endregion
}
