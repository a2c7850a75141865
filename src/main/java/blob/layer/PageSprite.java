/*
 * Ties an atlas page to its GPU texture, so that disposing the sprite also disposes the page's CPU
 * texture.
 */
package blob.layer;

import blob.gfx.Renderable;
import blob.mesh.TextureData;

public final class PageSprite extends Renderable {

	public final PageAtlas.AtlasPage page;
	
	public PageSprite(PageAtlas.AtlasPage page, TextureData params) {
		super(params);
		this.page = page;
	}
	
	@Override
	public final void dispose() {
		super.dispose();
		this.page.texture.dispose();
	}

}
