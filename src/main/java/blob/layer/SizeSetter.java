/*
 * Region field handler: parses args[1] and args[2] as base-10 ints into width and height, leaving
 * the position untouched.
 */
package blob.layer;

import atlas.AtlasData;

public final class SizeSetter implements AtlasData.Field {
	public final String[] args;

	public SizeSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Region region = (AtlasData.Region) obj;
		region.width = Integer.parseInt(this.args[1]);
		region.height = Integer.parseInt(this.args[2]);
	}
}
