/*
 * Remaps the StringCodes getters onto other describe codes. Each moves down by one (title 0x1007
 * becomes 0x1006, default 0x100A becomes 0x1009), except the name, which moves from 0x1000 to
 * 0x100B. All getters are final, so no subclass can shift them again.
 */
package blob.codes;

public final class AltStringCodes extends StringCodes {

	@Override public final String getTitle() { return describe(0x1006); }
	@Override public final String getSubtitle() { return describe(0x1007); }
	@Override public final String getName() { return describe(0x100B); }
	@Override public final String getDescription() { return describe(0x1000); }	
	@Override public final String getUnit() { return describe(0x1002); }
	@Override public final String getShortName() { return describe(0x1001); }
	@Override public final String getHint() { return describe(0x1005); }
	@Override public final String getTooltip() { return describe(0x1004); }
	@Override public final String getCaption() { return describe(0x1003); }
	@Override public final String getPrefix() { return describe(0x1008); }
	@Override public final String getDefault() { return describe(0x1009); }
}
