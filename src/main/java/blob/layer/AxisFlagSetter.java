/*
 * Page field handler: parse casts its target to a Page and sets wrapX to 3 if args[1] holds char
 * code 120, and wrapY to 3 if it holds 121.
 */
package blob.layer;

import atlas.AtlasData;

public final class AxisFlagSetter implements AtlasData.Field {
	public final String[] args;

	public AxisFlagSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Page page = (AtlasData.Page) obj;
		if (this.args[1].indexOf(120) != -1) {
			page.wrapX = 3;
		}
		if (this.args[1].indexOf(121) != -1) {
			page.wrapY = 3;
		}
	}
}
