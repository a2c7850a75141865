/*
 * Region field handler: parses args[1] and args[2] as base-10 ints into x and y, leaving width and
 * height as they were.
 */
package blob.layer;

import atlas.AtlasData;

public final class PositionSetter implements AtlasData.Field {
	public final String[] args;

	public PositionSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Region region = (AtlasData.Region) obj;
		region.x = Integer.parseInt(this.args[1]);
		region.y = Integer.parseInt(this.args[2]);
	}
}
