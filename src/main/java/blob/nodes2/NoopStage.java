/*
 * IndexedNode whose reset does nothing, so index 0 no longer triggers release.
 */
package blob.nodes2;

public final class NoopStage extends IndexedNode {

	// region[INIT]

	public NoopStage(int mode) {
		super(mode);
	}

	// endregion
	// region[STAGE]

	@Override
	public final void reset() {

	}

	// endregion
}
