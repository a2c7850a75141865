package blob.layer;

import com.badlogic.gdx.graphics.GL20;
import atlas.AtlasData;
import blob.dynamics10.TextureFilterHelper;

public final class FilterSetter implements AtlasData.Field {
	public final String[] args;

	public FilterSetter(String[] args) {
		this.args = args;
	}

	@Override
	public final void parse(Object obj) {
		AtlasData.Page page = (AtlasData.Page) obj;
		// args[0] is skipped; args[1] and args[2] are the min and mag filter names.
		page.minFilter = TextureFilterHelper.fromName(this.args[1]);
		page.magFilter = TextureFilterHelper.fromName(this.args[2]);
		// Only the min filter decides mipmapping; the mag filter plays no part.
		int minFilter = TextureFilterHelper.toGlConstant(page.minFilter);
		// GL_NEAREST and GL_LINEAR are the plain nearest and linear filters, anything else uses mipmaps
		page.mipmap = (minFilter == GL20.GL_NEAREST || minFilter == GL20.GL_LINEAR) ? false : true;
	}
}
