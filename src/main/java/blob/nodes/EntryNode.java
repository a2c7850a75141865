package blob.nodes;

import blob.dungeon.state.DungeonState;

/**
 * Entry node of a strip (AhnetNodeBuilder.createEntryNodes); filled through copyFrom.
 */
public class EntryNode extends DungeonState {
}
