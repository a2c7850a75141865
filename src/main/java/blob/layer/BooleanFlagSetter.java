/*
 * Page field handler; parse casts its target to AtlasData.Page, so any other object throws
 * ClassCastException.
 */
package blob.layer;

import atlas.AtlasData;

public final class BooleanFlagSetter implements AtlasData.Field {
	public final String[] args;

	public BooleanFlagSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Page page = (AtlasData.Page) obj;
		this.args[1].equals("true");
	}
}
