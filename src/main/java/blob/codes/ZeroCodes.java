/*
 * A DungeonState whose getZero returns the constant 0.
 */
package blob.codes;

import blob.dungeon.state.DungeonState;

public class ZeroCodes extends DungeonState {

	public int getZero() { return 0; }
}
