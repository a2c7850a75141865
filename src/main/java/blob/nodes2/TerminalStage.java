/*
 * AbstractStage that only forwards its constructor argument as the node's index.
 */
package blob.nodes2;

public final class TerminalStage extends AbstractStage {

	// region[INIT]

	public TerminalStage(int mode) {
		super(mode);
	}

	// endregion
}
