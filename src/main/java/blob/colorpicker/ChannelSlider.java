/*
 * A knob slider whose track is painted by a shader fill that takes no extra uniforms; render draws
 * only that fill, so the knob has to be drawn separately through the slider's renderer.
 * ChannelBinding turns one channel of an HsvColor held by a GradientPaint into a float from 0 to
 * 1. Writes change the shared HsvColor in place and are then set back on the source so its
 * listeners fire.
 */
package blob.colorpicker;

import blob.param4.Parameter2;
import blob.geom.Rect2;
import blob.gradient.GradientPaint;
import blob.gradient.HsvColor;
import blob.f0.Dimens;
import blob.param.curve.TextLabel;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.slider.view.KnobWidget;
import blob.wing.ForwardingSource;

public final class ChannelSlider extends KnobWidget {
	public final int mode;
	public final ShaderFill.BlankFill gradient;

	public ChannelSlider(ActivityNavigator navigator, ColorPicker resources) {
		super(navigator, 0x01);
		this.configure(0x01, 0x00);
		renderer.style.lineColor = Dimens.packArgbToFloat(0, 0, 0, 0);
		renderer.style.slotColor = Dimens.packArgbToFloat(0, 0, 0, 0);
		this.gradient = new ShaderFill.BlankFill(navigator, resources.verticalBarPaint, resources.stage);
		this.mode = 4;
	}

	@Override
	public final void updateLayout() {
		super.updateLayout();

		Rect2 layout = renderer.bounds;

		// The fill follows the renderer bounds computed by super.updateLayout, so this order must
		// stay.
		gradient.setBounds(layout.x, layout.y, layout.width, layout.height);
	}

	@Override
	public final void getRoot() {
		super.getRoot();
		this.gradient.getRoot();
	}

	@Override
	public final void disposeAll() {
		super.disposeAll();
		this.gradient.disposeAll();
	}

	@Override
	public final void render(BatchRenderer batch, float opacity) {
		// Only the gradient is drawn here; the knob is not.
		this.gradient.render(batch, opacity);
	}

	// Channel 4 is hue, 5 saturation, 6 value
	public static final class ChannelBinding extends ForwardingSource<Object, HsvColor> {
		public final int channel;
		public final TextLabel range;

		public ChannelBinding(GradientPaint source, int channel) {
			super(source);
			this.channel = channel;
			if (channel == 4) {
				// A step of 1/360 gives 360 steps across the 0 to 1 hue range; saturation and
				// value step by 0.01, or 100 steps.
				this.range = new TextLabel(0, 1, 1f / 360f, 0);
			} else {
				this.range = new TextLabel(0, 1, 0.01f, 0);
			}
		}

		@Override
		public final void set(Object newValue, Object source) {
			Float value = (Float) newValue;
			HsvColor selection;

			// A channel other than 4, 5 or 6 leaves the colour unchanged, but the set below still
			// runs and notifies listeners.
			if (this.channel == 4) {
				selection = this.source.get();
				selection.hue = value;
			} else if (this.channel == 5) {
				selection = this.source.get();
				selection.saturation = value;
			} else if (this.channel == 6) {
				selection = this.source.get();
				selection.value = value;
			}
			HsvColor result;
			// Sets the same mutated instance back so listeners see the change.
			this.source.set(result = this.source.get(), source);
		}

		@Override
		public final Object get() {
			// Any channel other than 4 or 6, including 5, reads saturation.
			if (this.channel == 4) {
				return this.source.get().hue;
			} else if (this.channel == 6) {
				return this.source.get().value;
			} else {
				return this.source.get().saturation;
			}
		}

		@Override
		public final Parameter2 getParameter() {
			return this.range;
		}
	}
}
