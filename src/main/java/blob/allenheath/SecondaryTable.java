/*
 * Like PrimaryTable, a final DungeonState subclass adding no members.
 */
package blob.allenheath;

import blob.dungeon.state.DungeonState;

public final class SecondaryTable extends DungeonState {
}
