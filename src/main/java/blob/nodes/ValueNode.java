package blob.nodes;

import blob.dungeon.state.DungeonState;

/**
 * Node registered with a variant number (AvantisProtocolFactory.createDynNode passes 1).
 */
public class ValueNode extends DungeonState {
	public final int variant;

	public ValueNode(int variant) {
		this.variant = variant;
	}
}
