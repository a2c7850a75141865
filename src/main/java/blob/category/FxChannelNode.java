/*
 * Leaf category node whose hasId also matches 22, the FX node's id.
 */
package blob.category;

public final class FxChannelNode extends ChannelNode {
	@Override
	public final boolean hasId(int nodeType) {
		return super.hasId(nodeType) || nodeType == 22;
	}

	public FxChannelNode(int number, String channelName, String configParam) {
		super(number, channelName, configParam);
	}
}
