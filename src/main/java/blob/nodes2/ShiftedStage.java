/*
 * IndexedNode fixed at index 1 with a shift value: shift 0 returns from reset early, and other
 * shifts call IndexedNode.reset, which does nothing for index 1.
 */
package blob.nodes2;

public final class ShiftedStage extends IndexedNode {

	// region[INIT]

	public final int shift;

	public ShiftedStage(int shift) {
		super(1);
		this.shift = shift;
	}

	// endregion
	// region[STAGE]

	private final void cleanupA3() {

	}

	@Override
	public void reset() {
		int shift = this.shift;

		switch (shift) {
			case 0: {

				return;
			}
			default:
		}

		super.reset();
	}

	// endregion
}
