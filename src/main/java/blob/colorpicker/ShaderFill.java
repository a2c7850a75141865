/*
 * A widget that covers its bounds with one textured quad drawn through a given shader router,
 * using a private TexturedBatch. Whenever that batch sets its projection, it also pushes the
 * uniforms supplied by the subclass. BlankFill pushes none, HueFill pushes the hue, RgbFill an RGB
 * colour, and GridFill the cell size and its own dimensions. The Callback subclasses copy model
 * values into fields that the next draw picks up, and getRoot detaches them from their models.
 * Input events are ignored.
 */
package blob.colorpicker;

import blob.batch.TexturedBatch;
import blob.binding7.Callback;
import blob.layer.LayerPolygonSpriteBatch;
import blob.gradient.GradientPaint;
import blob.gradient.HsvColor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import blob.f0.Dimens;
import blob.routing24.Router;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.pref.ValueHolder;
import blob.ui3.Widget;

import com.badlogic.gdx.math.Matrix4;

import org.dranevik.data.paint.Color;

public class ShaderFill extends Widget {
	public final Router texture;
	public final TexturedBatch buffer;
	public final Texture fillTexture;

	public ShaderFill(ActivityNavigator navigator, Router texture, Texture fillTexture) {
		super(navigator);
		this.fillTexture = fillTexture;
		this.texture = texture;
		this.buffer = new TexturedBatch(texture, 50, 50) {
			@Override
			public final void setProjection(Matrix4 value) {
				// Each projection change also applies this fill's uniforms, so values stored in
				// fields reach the shader on the next draw.
				texture.context.setUniformMatrix("u_projTrans", value);

				ShaderFill.this.setUniforms(texture.context);
			}
		};
	}

	@Override
	public final void updateLayout() {

	}

	public void setUniforms(ShaderProgram state) {
		// Throws a NullPointerException, so every subclass that is drawn must override this.
		throw null;
	}

	@Override
	public void getRoot() {

	}

	@Override
	public final void disposeAll() {
		// Disposal only flushes the batch; the router and texture belong to the resources object.
		this.buffer.flush();
	}

	@Override
	public final boolean onPress(float x, float y, int button) {
		return false;
	}

	@Override
	public final void onDrag(float x, float y) {

	}

	@Override
	public final void onRelease(float x, float y, int button) {

	}

	@Override
	public final void render(BatchRenderer batch, float opacity) {
		float uniforms;
		// All four components are 0xff, so the quad is not tinted by the batch colour.
		uniforms = Dimens.packArgbToFloat(0xff, 0xff, 0xff, 0xff);
		batch.batch.colorBits = uniforms;
		batch.discardEntry();
		LayerPolygonSpriteBatch layer = batch.current.batch;
		// Swaps in this fill's own batch so the draw goes through its projection hook and
		// uniforms.
		layer.mesh = this.buffer;

		layer.resolveBatch(this.fillTexture, this.texture);
		batch.batch.begin();
		// Stretches the fill texture over the widget's whole bounds.
		layer.drawTexture(this.fillTexture, this.texture, this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);
		batch.pop();
	}

	public static final class BlankFill extends ValueFill {
		public BlankFill(ActivityNavigator navigator, Router texture, Texture fillTexture) {
			super(navigator, texture, fillTexture);
		}

		/**
		 * The vertical bar shader gets only the projection matrix.
		 */
		@Override
		public final void setUniforms(ShaderProgram uniformHelper) {

		}
	}

	public static class ValueFill extends ShaderFill implements Callback {
		public GradientPaint model;

		public ValueFill(ActivityNavigator navigator, Router texture, Texture fillTexture) {
			super(navigator, texture, fillTexture);
		}

		@Override
		public final void getRoot() {
			// Detaches only if a model was assigned.
			if (this.model != null) {
				this.model.removeListener(this);
			}
		}

		@Override
		public final void onValueChanged(Object newValue, Object modifier) {
			HsvColor model = (HsvColor) newValue;
			float hue = model.hue;
		}
	}

	public static final class HueFill extends ShaderFill implements Callback {
		public GradientPaint model;
		/**
		 * Set from the model in onValueChanged and sent as u_h on the next projection set.
		 */
		public float hue;

		public HueFill(ActivityNavigator navigator, Router texture, Texture fillTexture) {
			super(navigator, texture, fillTexture);
		}

		@Override
		public final void setUniforms(ShaderProgram uniformHelper) {
			uniformHelper.setUniformf("u_h", this.hue);
		}

		@Override
		public final void getRoot() {
			if (this.model != null) {
				this.model.removeListener(this);
			}
		}

		@Override
		public final void onValueChanged(Object newValue, Object modifier) {
			HsvColor model = (HsvColor) newValue;
			this.hue = model.hue;
		}
	}

	public static final class RgbFill extends ShaderFill implements Callback {
		public float red;
		public float green;
		public float blue;
		public ValueHolder<Color> pickModel;

		@Override
		public final void onValueChanged(Object newValue, Object modifier) {
			setColor((Color) newValue);
		}

		public RgbFill(ActivityNavigator navigator, Router texture, Texture fillTexture) {
			super(navigator, texture, fillTexture);
		}

		@Override
		public final void setUniforms(ShaderProgram uniformHelper) {
			uniformHelper.setUniformf("u_r", this.red);
			uniformHelper.setUniformf("u_g", this.green);
			uniformHelper.setUniformf("u_b", this.blue);
			uniformHelper.setUniformi("u_mode", 0);
		}

		public final void setColor(Color color) {
			// Scales 0 to 255 channels to 0 to 1; 255 gives 1.0 and 128 gives about 0.502.
			this.red = color.red() / 255f;
			this.green = color.green() / 255f;
			this.blue = color.blue() / 255f;
		}

		@Override
		public final void getRoot() {
			// Detaches only if a pick model was assigned.
			if (this.pickModel != null) {
				this.pickModel.removeListener(this);
			}
		}
	}

	public static final class GridFill extends ShaderFill {
		public final float gridSize;

		public GridFill(ActivityNavigator navigator, Router texture, Texture fillTexture) {
			super(navigator, texture, fillTexture);
			this.gridSize = 12f;
		}

		@Override
		public final void setUniforms(ShaderProgram uniformHelper) {
			// The current bounds are read each time the projection is set, so a resize needs no
			// extra step.
			uniformHelper.setUniformf("u_width", this.boundsWidth);
			uniformHelper.setUniformf("u_height", this.boundsHeight);
			uniformHelper.setUniformf("u_gridSize", this.gridSize);
		}
	}
}
