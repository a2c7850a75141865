/*
 * Maps label index i to describe code i + 0x1090, so label 2 uses 0x1092.
 */
package blob.codes;

import blob.dungeon.state.DungeonState;

public class LabelStrings extends DungeonState {

	public String getLabel(int i) { return describe(i + 0x1090); }
}
