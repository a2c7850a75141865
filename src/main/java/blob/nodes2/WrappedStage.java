/*
 * AbstractStage whose constructor argument becomes the inherited index, with no other members.
 */
package blob.nodes2;

public final class WrappedStage extends AbstractStage {

	public WrappedStage(int mode) {
		super(mode);
	}
}
