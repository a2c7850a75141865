package blob.nodes;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

/**
 * Fader node of a strip (AhnetNodeBuilder.createFaderNode): a copy of the bus node it is built
 * from, whose values are addressed through describe.
 */
public class FaderNode extends DungeonState {

	public FaderNode(DungeonStateView node) {
		super(node);
	}
}
