/*
 * BitmapFont that reuses another font's data and regions but disposes its own FreeType generator
 * too. It keeps a reference count and last-use time for cache expiry. Unloading disposes it and
 * removes its key from the owning atlas under the atlas lock.
 */
package blob.lang;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import blob.cache.Loadable;
import blob.textures.SkinAtlas;

public final class LoadedFont extends BitmapFont implements Loadable {
	public final IndexedName key;
	public final FreeTypeFontGenerator font;
	public final SkinAtlas owner;
	public int refCount;
	public long lastUsed;

	public LoadedFont(BitmapFont base, IndexedName key, FreeTypeFontGenerator font, SkinAtlas owner) {
		super(base.getData(), base.getRegions(), base.usesIntegerPositions());
		this.refCount = 1;
		this.key = key;
		this.font = font;
		this.owner = owner;
		setOwnsTexture(base.ownsTexture());
	}

	@Override
	public final void dispose() {
		super.dispose();
		FreeTypeFontGenerator freeTypeFont = font;
		freeTypeFont.dispose();
	}
	@Override
	public final void unload() {
		SkinAtlas atlas = this.owner;
		synchronized(atlas) {
			this.dispose();
			atlas.entries.remove(key);
			return;
		}
	}
	@Override
	public final void addRef(int i) {
		this.refCount += i;
	}
	@Override
	public final boolean isExpired(long now) {
		// Expired only when no references remain and more than 20 whole seconds have passed, with
		// nanosecond times. For example, 20.9 s idle divides down to 20 and is not yet expired.
		return refCount <= 0 && (now - lastUsed) / 1000000000L > 20L;
	}
}
