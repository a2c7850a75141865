/*
 * Region field handler setting x, y, width and height from args[1] through args[4] in that order,
 * so a bad token leaves the earlier fields already written.
 */
package blob.layer;

import atlas.AtlasData;

public final class RectSetter implements AtlasData.Field {
	public final String[] args;

	public RectSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Region region = (AtlasData.Region) obj;
		region.x = Integer.parseInt(this.args[1]);
		region.y = Integer.parseInt(this.args[2]);
		region.width = Integer.parseInt(this.args[3]);
		region.height = Integer.parseInt(this.args[4]);
	}
}
