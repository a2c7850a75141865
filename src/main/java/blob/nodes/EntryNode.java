package blob.nodes;

import blob.dungeon.state.DungeonState;

/**
 * Entry node of a strip (AhnetNodeBuilder.createEntryNodes); filled through copyFrom. It holds the
 * strip's delay: a time and an enable flag, each addressed by a code that keyOf makes a whole key
 * of (as describe does). No console table gives these two codes, so both are 0, the code every
 * Ahnet table gives a parameter it lacks.
 */
public class EntryNode extends DungeonState {

	public final String keyOf(int code) {
		return describe(code);
	}

	public int timeId() {
		return 0;
	}

	public int enabledId() {
		return 0;
	}
}
