/*
 * Loads the five shader programs the picker draws with, each wrapped in a Router with its own
 * EffectDispatcher, and builds one small repeat-wrapped texture in the default colour. The sliders
 * and pad each take a router and this texture when they are built. dispose frees the texture and
 * hands every router back to the manager that loaded it, so it must come after the fills stop
 * drawing.
 */
package blob.colorpicker;

import blob.fxpanel.EffectDispatcher;
import blob.colors.Color2;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;
import blob.routing24.Router;
import blob.shader.ShaderManager;
import com.badlogic.gdx.utils.Disposable;

public final class ColorPicker implements Disposable {
	public final ShaderManager resources;
	public final Texture stage;
	public final Router palettePaint;
	public final Router verticalBarPaint;
	public final Router checkerboardPaint;
	public final Router hsvPaint;
	public final Router rgbPaint;

	public ColorPicker(ShaderManager resources) {
		this.resources = resources;
		this.palettePaint = new Router(resources.loadProgram("color/palette", "color/default"), new EffectDispatcher(18));
		this.verticalBarPaint = new Router(resources.loadProgram("color/verticalBar", "color/default"), new EffectDispatcher(18));
		this.checkerboardPaint = new Router(resources.loadProgram("color/checkerboard", "color/default"), new EffectDispatcher(18));
		this.hsvPaint = new Router(resources.loadProgram("color/hsv", "color/default"), new EffectDispatcher(18));
		this.rgbPaint = new Router(resources.loadProgram("color/rgb", "color/default"), new EffectDispatcher(18));

		// Small texture in the default colour that every fill draws through its shader
		Pixmap blank = new Pixmap(2, 2, Pixmap.Format.RGB888);
		Color2 c;
		blank.setColor(Color2.pack((c = Color2.DEFAULT).red, c.green, c.blue, c.alpha));
		blank.fill();
		this.stage = new Texture(blank);
		// Repeat wrapping tiles the 2x2 texture, so texture coordinates outside 0 to 1 still
		// sample the same colour.
		this.stage.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		// The Texture has been built from the pixmap, so the pixmap is no longer needed.
		blank.dispose();
	}

	@Override
	public void dispose() {
		this.stage.dispose();
		
		// Each router goes back to the ShaderManager that loaded it, not disposed here.
		this.resources.release(this.palettePaint);
		this.resources.release(this.verticalBarPaint);
		this.resources.release(this.checkerboardPaint);
		this.resources.release(this.hsvPaint);
		this.resources.release(this.rgbPaint);
	}
}
