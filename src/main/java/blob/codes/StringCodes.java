/*
 * Names the string fields of a DungeonState by fixed describe codes, one per getter, from 0x1000
 * for the name to 0x100A for the default. The getters are non-final, so a subclass such as
 * AltStringCodes can shift the whole mapping.
 */
package blob.codes;

import blob.dungeon.state.DungeonState;

public class StringCodes extends DungeonState {

	public String getTitle() { return describe(0x1007); }
	public String getSubtitle() { return describe(0x1008); }
	public String getName() { return describe(0x1000); }
	public String getDescription() { return describe(0x1001); }
	public String getUnit() { return describe(0x1003); }
	public String getShortName() { return describe(0x1002); }
	public String getHint() { return describe(0x1006); }
	public String getTooltip() { return describe(0x1005); }
	public String getCaption() { return describe(0x1004); }
	public String getPrefix() { return describe(0x1009); }
	public String getDefault() { return describe(0x100A); }
}
