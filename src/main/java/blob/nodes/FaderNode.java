package blob.nodes;

import blob.dungeon.state.DungeonState;
import blob.dungeon.state.DungeonStateView;

/**
 * Fader node of a strip (AhnetNodeBuilder.createFaderNode): a copy of the bus node it is built
 * from, whose values are addressed through describe. It holds the strip's input trim level and
 * polarity invert; keyOf makes a whole key of their codes. No console table gives these two
 * codes, so both are 0, the code every Ahnet table gives a parameter it lacks.
 */
public class FaderNode extends DungeonState {

	public FaderNode(DungeonStateView node) {
		super(node);
	}

	public final String keyOf(int code) {
		return describe(code);
	}

	public int levelId() {
		return 0;
	}

	public int invertId() {
		return 0;
	}
}
