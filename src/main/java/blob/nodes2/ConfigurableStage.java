/*
 * IndexedNode whose index is always 1, with a separate mode that decides reset: mode 0 returns at
 * once, and other modes delegate to IndexedNode.reset, which does nothing for index 1.
 */
package blob.nodes2;

import blob.colors.Color2;

public final class ConfigurableStage extends IndexedNode {

	// region[INIT]

	public final int mode;

	public ConfigurableStage(int mode) {
		super(1);
		this.mode = mode;

		switch (mode) {
			case 1: {
				return;
			}
			default: {
				new Color2();
				return;
			}
		}
	}

	// endregion
	// region[STAGE]

	private final void cleanupA2() {

	}

	@Override
	public void reset() {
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
