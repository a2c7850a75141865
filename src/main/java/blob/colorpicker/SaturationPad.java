/*
 * A square pad that maps a pointer position to the value (horizontal) and saturation (vertical) of
 * an HsvColor held by a GradientPaint, and paints itself with a hue-driven shader fill. Press and
 * drag both go through pickAt, which writes the shared colour back to the model. The handle is
 * recomputed on layout and on model changes, so model must be set before the first layout. getRoot
 * detaches the pad from its model.
 */
package blob.colorpicker;

import blob.binding7.Callback;
import blob.gradient.GradientPaint;
import blob.gradient.HsvColor;
import blob.format.SerialHelper;
import blob.f0.Dimens;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;

public final class SaturationPad extends Widget implements Callback {
	public final ShaderFill.HueFill painter;
	public GradientPaint model;
	public float handleX;
	public float handleY;
	public float handleSize;

	public SaturationPad(ActivityNavigator navigator, ColorPicker resources) {
		super(navigator);
		this.painter = new ShaderFill.HueFill(navigator, resources.palettePaint, resources.stage);
	}

	@Override
	public final void updateLayout() {
		// Fixed at 3 units and recomputed on every layout.
		this.handleSize = Dimens.unit * 3f;
		
		this.painter.setBounds(this.boundsX, this.boundsY, this.boundsWidth, this.boundsHeight);

		// Reads the model, so layout fails while model is still null.
		this.updateHandle();
	}

	@Override
	public final void onValueChanged(Object newValue, Object modifier) {
		HsvColor current = (HsvColor) newValue;
		this.updateHandle();
	}

	// Centres the handle on value (horizontal) and saturation (vertical)
	public final void updateHandle() {
		HsvColor current = (HsvColor) this.model.get();
		// Example: boundsX 10, width 200, value 0.5, handleSize 6 gives 10 + 100 - 3 = 107.
		this.handleX = this.boundsX + current.value * this.boundsWidth - 0.5f * this.handleSize;
		this.handleY = this.boundsY + current.saturation * boundsHeight - 0.5f * this.handleSize;
	}
	
	/**
	 * Takes x and y relative to the pad's origin and clamps each ratio to 0..1; x 250 on a width
	 * of 200 gives 1.
	 */
	public final void pickAt(float x, float y) {
		float u = SerialHelper.clamp01(x / this.boundsWidth);
		float v = SerialHelper.clamp01(y / this.boundsHeight);
		HsvColor value = (HsvColor) this.model.get();
		value.value = u;
		value.saturation = v;
		// The same HsvColor is changed in place and set back with this pad as the change source,
		// so listeners, including this pad if registered, redraw the handle.
		this.model.set(value, this);
	}

	@Override
	public final void getRoot() {
		this.painter.getRoot();
		if (this.model != null) {
			this.model.removeListener(this);
		}
	}

	@Override
	public final void disposeAll() {
		super.disposeAll();
		this.painter.disposeAll();
	}

	@Override
	public final void onRelease(float x, float y, int button) {
	}

	@Override
	public final void render(BatchRenderer batch, float opacity) {
		this.painter.render(batch, opacity);
	}

	@Override
	public final boolean onPress(float x, float y, int button) {
		this.pickAt(x, y);
		// Returns true, reporting the press as handled.
		return true;
	}

	@Override
	public final void onDrag(float x, float y) {
		this.pickAt(x, y);
	}
}
