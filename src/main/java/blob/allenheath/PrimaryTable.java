/*
 * A final DungeonState subclass with no members of its own.
 */
package blob.allenheath;

import blob.dungeon.state.DungeonState;

public final class PrimaryTable extends DungeonState {
}
