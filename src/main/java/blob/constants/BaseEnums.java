/*
 * Empty subclass that inherits all of its behavior from DungeonState unchanged.
 */
package blob.constants;

import blob.dungeon.state.DungeonState;

public class BaseEnums extends DungeonState {
}
