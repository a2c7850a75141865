/*
 * Region field handler: parses args[1] and args[2] as base-10 ints into offsetX and offsetY; a
 * non-numeric token throws NumberFormatException.
 */
package blob.layer;

import atlas.AtlasData;

public final class OffsetSetter implements AtlasData.Field {
	public final String[] args;

	public OffsetSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Region region = (AtlasData.Region) obj;
		region.offsetX = Integer.parseInt(this.args[1]);
		region.offsetY = Integer.parseInt(this.args[2]);
	}
}
