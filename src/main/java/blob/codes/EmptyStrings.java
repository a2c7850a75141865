/*
 * A concrete DungeonState that adds and overrides nothing.
 */
package blob.codes;

import blob.dungeon.state.DungeonState;

public final class EmptyStrings extends DungeonState {}
