/*
 * A knob slider whose track is painted by a shader-driven RGB fill sized to the knob renderer's
 * bounds. Layout, disposal and getRoot each run the knob's own step first and then forward to the
 * fill. CheckerboardBarSlider adds a grid fill and replaces render so it draws only the two fills,
 * grid under RGB; drawBar still reaches the knob's own drawing. ValueBinding exposes the alpha of
 * a held Color as a float from 0 to 255.
 */
package blob.colorpicker;

import blob.param4.Parameter2;
import blob.geom.Rect2;
import blob.f0.Dimens;
import blob.param.curve.TextLabel;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;
import blob.pref.ValueHolder;
import blob.wing.ForwardingSource;

import org.dranevik.data.paint.Color;

public class BarSlider extends KnobWidget {
	public final ShaderFill.RgbFill barPainter;

	public BarSlider(ActivityNavigator navigator, ColorPicker resources) {
		super(navigator, 0x01);
		this.configure(0x01, 0x01);
		renderer.style.lineColor = Dimens.packArgbToFloat(0, 0, 0, 0);
		renderer.style.slotColor = Dimens.packArgbToFloat(0, 0, 0, 0);
		this.barPainter = new ShaderFill.RgbFill(navigator, resources.rgbPaint, resources.stage);
	}

	@Override
	public void updateLayout() {
		super.updateLayout();

		Rect2 layout = renderer.bounds;

		// Runs after super.updateLayout so the renderer bounds are already current; the fill then
		// covers exactly the knob's track.
		this.barPainter.setBounds(layout.x, layout.y, layout.width, layout.height);
	}

	/**
	 * Calls the knob's render directly, skipping any override, so in the checkerboard subclass
	 * this draws the knob while render draws only the fills.
	 */
	public final void drawBar(BatchRenderer batch) {
		super.render(batch, 1.0f);
	}

	@Override
	public void disposeAll() {
		super.disposeAll();
		this.barPainter.disposeAll();
	}

	@Override
	public final void getRoot() {
		super.getRoot();
		this.barPainter.getRoot();
	}

	public static final class CheckerboardBarSlider extends BarSlider {
		public final ShaderFill.GridFill gridPainter;

		public CheckerboardBarSlider(ActivityNavigator navigator, ColorPicker resources) {
			super(navigator, resources);
			this.gridPainter = new ShaderFill.GridFill(navigator, resources.checkerboardPaint, resources.stage);
		}

		@Override
		public final void updateLayout() {
			super.updateLayout();

			// Copies the bar painter's bounds, which super.updateLayout has just set, so the grid
			// always matches the RGB fill.
			this.gridPainter.setBounds(this.barPainter.boundsX, this.barPainter.boundsY, this.barPainter.boundsWidth, this.barPainter.boundsHeight);
		}

		@Override
		public final void disposeAll() {
			super.disposeAll();
			this.gridPainter.disposeAll();
		}

		@Override
		public final void render(BatchRenderer batch, float opacity) {
			// The grid is drawn first so the RGB fill lands on top of it.
			this.gridPainter.render(batch, opacity);
			this.barPainter.render(batch, opacity);
		}
	}

	public static final class ValueBinding extends ForwardingSource {
		public final TextLabel range;
		
		public ValueBinding(ValueHolder source) {
			super(source);

			// Range 0 to 0xff with step 1, one step per alpha level.
			this.range = new TextLabel(0, 0xff, 1f, 0);
		}

		/**
		 * Truncates the incoming Float to an int alpha and writes it into the held Color in place;
		 * 127.9f becomes 127.
		 */
		@Override
		public final void set(Object newValue, Object source) {
			((Color) this.source.get()).setAlpha((int) (float) (Float) newValue);
			// Sets the same instance back so the holder's listeners are notified, passing the
			// caller as the change source.
			this.source.set(this.source.get(), source);
		}

		@Override
		public final Object get() {
			// Multiplying by 1f returns a float, matching the Float cast that set performs.
			return 1f * ((Color) this.source.get()).alpha();
		}

		@Override
		public final Parameter2 getParameter() {
			return this.range;
		}
	}
}
