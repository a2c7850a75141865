/*
 * Defines a fixed tree of settings categories, each node holding a numeric id, a display name and
 * a key, and findById searches that tree. createRoot builds seven top-level nodes but returns only
 * the subtree with id 1, whose children hold the per-channel categories, one of them an
 * FxChannelNode. Ids are unique within that subtree, so findById finds at most one node there;
 * hasId is a separate membership test that subclasses can override.
 */
package blob.category;

import blob.util2.ParamMarker;

public class ChannelNode {
	public final int id;
	public final String name;
	public final String key;
	public final ChannelNode[] children;

	public static ChannelNode createRoot() {
		ChannelNode[] nodes = {
						new ChannelNode(1, "Channel", "dCat.channel",
						new ChannelNode[]{
										new ChannelNode(10, "Gain", "dCat.channelGain"),
										new ChannelNode(2, "Config", "dCat.channelConfig",
														new ChannelNode[]{
																		new ChannelNode(14, "Signal source", "dCat.channelSignalSource")
														}),
										new ChannelNode(9, "DCA / Mutegrp", "dCat.channelGroupAssign"),
										new ChannelNode(3, "Gate", "dCat.channelGate"),
										new ChannelNode(4, "EQ", "dCat.channelEq"),
										new ChannelNode(5, "Compressor", "dCat.channelDynamics"),
										new ChannelNode(6, "Sends", "dCat.channelSends"),
										new ChannelNode(26, "Sends Pan", "dCat.channelSendsPan"),
										new ChannelNode(17, "Sends to self", "dCat.channelSendsToBus"),
										new FxChannelNode(15, "Insert", "dCat.channelInsert"),
										new ChannelNode(7, "Main", "dCat.channelMain"),
										new ChannelNode(8, "Fader", "dCat.channelMainFader"),
										new ChannelNode(11, "Mute", "dCat.channelMainMute"),
										new ChannelNode(12, "Pan", "dCat.channelMainPan"),
										new ChannelNode(18, "Surround", "dCat.channelSurround"),
										new ChannelNode(13, "Name", "dCat.channelName"),
										new ChannelNode(19, "Color", "dCat.channelColor")
						}),
						new ChannelNode(24, "Input routing", "dCat.inputRouting"),
						new ChannelNode(25, "Output routing", "dCat.outputRouting"),
						new ChannelNode(21, "Headamp", "dCat.headamp"),
						new ChannelNode(22, "FX", "dCat.fx"),
						new ChannelNode(23, "Misc", "dCat.misc"),
						new ChannelNode(27, "Mixer Setup", "dCat.consoleSettings")
		};
		// Only the top-level array is scanned, and the id-1 node is first, so the loop returns on
		// its first pass; null would come back only if no top-level node had id 1.
		for (int i = 0; i < nodes.length; i++) {
			ChannelNode channelNode = nodes[i];
			if (channelNode.id == 1)
				return channelNode;
		}
		return null;
	}

	/**
	 * Depth-first, pre-order search: a node is tested before its children, and children in array
	 * order. Ids are compared directly, not through hasId, so findById(22) on the id-1 subtree
	 * returns null even though its Insert node answers hasId(22) true.
	 */
	public final ChannelNode findById(int id) {
		if (this.id == id)
			return this;
		for (ChannelNode child : this.children) {
			ChannelNode result = child.findById(id);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	public ChannelNode(int id, String name, @ParamMarker String key) {
		this.id = id;
		this.name = name;
		this.key = key;
		// An empty array, not null, lets findById loop over leaves; a null array passed to the
		// other constructor would make findById throw NullPointerException.
		this.children = new ChannelNode[0];
	}

	public ChannelNode(int id, String name, @ParamMarker String key, ChannelNode[] children) {
		this.children = children;
		this.id = id;
		this.name = name;
		this.key = key;
	}

	public boolean hasId(int nodeType) {
		return id == nodeType;
	}
}
