/*
 * Knob control that hands its drawing to a SliderBase renderer. configure picks the renderer type
 * from a style code and the orientation from a mode code. locked2 turns off both point hits and
 * scroll input. A long click is passed to longClickTarget. The nested subclass switches
 * orientation by comparing its height and width.
 */
package blob.slider.view;

import blob.callback.StringCallback;
import blob.param4.Parameter2;
import blob.f0.Dimens;
import blob.gesture.SimpleActorGroup;
import blob.geom.Rect2;
import blob.dial.AbstractKnob;
import blob.css.Stylesheet;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.ui3.Widget;
import blob.listeners.IntValueListener;
import blob.binding7.Slot;
import blob.annotation.RuntimeMethodOrParamTag;

/**
 * Knob control bound to a parameter value.
 */
public class KnobWidget extends AbstractKnob implements StringCallback {
	/** Holds the rendering logic of the control. */
	public SliderBase renderer;

	/** Packed color of the tick drawn when {@link #drawRing} is set. */
	public float tickBrightColor;

	/**
	 * Filled by updateBounds through layoutThumb at the parameter's default value. It is drawn as
	 * a ring when drawRing is set.
	 */
	public final Rect2 knobBounds = new Rect2();

	public boolean drawRing = false;
	public boolean compact = false;

	/**
	 * Starts at -1, so the constructor's configure(0, …) call always replaces the renderer.
	 */
	public int styleIndex = -1;

	// when set, touch and scroll input are ignored
	public boolean locked2 = false;

	// Invokes when a Long Click event is received.
	public SimpleActorGroup longClickTarget;
	public boolean inverted;

	public @interface KnobStyle {
	}

	public @interface Polarity {
	}

	public KnobWidget(ActivityNavigator context, int blockIndex) {
		super(context);

		// This first renderer is passed into the SliderBase that configure creates to replace it.
		renderer = new SliderBase(context);

		valueLabelHolder.visible = false;
		valueLabel.visible = false;
		configure(0, blockIndex);

		// Styles the renderer with an empty string, then reads the tick color from
		// renderer.style.skin.
		onString("");
	}

	@Override public final boolean acceptsPoint(float x, float y) {
		if (locked2) {
			return false;
		} else {
			return super.acceptsPoint(x, y);
		}
	}

	@Override public void updateLayout() {
		// The renderer's bounds are set first. The thumb and value are applied only when a model
		// is bound.
		layoutRenderer();

		if (hasModel()) {
			updateBounds();
			applyValue(value);
		}
	}

	@Override public void onString(String string) {
		renderer.onString(string);
		final Stylesheet.Block props = renderer.style.skin;
		loadTickColor(props);
	}

	@Override public void setLabelSource(Slot<String> source) {
	}

	@Override public final float getSensitivity() {
		return 0.8F;
	}

	@Override public final void applyDisplay(float v) {
		renderer.setValue(v);
	}

	@Override public void onFloat(float amount) {
		if (locked2) {
			return;
		}
		super.onFloat(amount);
	}

	@Override public final void setRange(final Parameter2 parameter) {
		super.setRange(parameter);

		if (compact) {
			// Assigned after super.setRange, so compact knobs keep a drag sensitivity of 0.2.
			dragHandler.sensitivity = 0.2F;
		}
	}

	@Override public final void refreshVisuals() {
	}

	public final void updateBounds() {
		final Parameter2 r = range;

		// Nothing is laid out until a range is set and the width is non-zero.
		if (r == null || boundsWidth == 0) {
			return;
		}

		renderer.layoutThumb(r.getDefaultValue(), knobBounds);
	}

	public void layoutRenderer() {
		renderer.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);
	}

	public final void setCentered(final boolean centered) {
		renderer.shade = centered ? 0.5F : 0;
	}

	@RuntimeMethodOrParamTag
	public void configure(@RuntimeMethodOrParamTag @KnobStyle int styleMode, @RuntimeMethodOrParamTag @Polarity int modeIndex) {
		// The renderer is rebuilt only when the style changes, and each new one is built from the
		// old. Style 3 gives an inverted slider, 2 a half-range slider, and any other value a
		// plain one.
		if (styleMode != styleIndex) {
			styleIndex = styleMode;

			final ActivityNavigator context = this.context;
			switch (styleMode) {
				case 3:
					this.renderer = new SliderBase.InvertedSlider(context, renderer);
					break;
				case 2:
					renderer = new SliderBase.HalfRangeSlider(context, renderer);
					break;
				default:
					renderer = new SliderBase(context, renderer);
			}
		}

		// Mode 0 selects the inverted layout: an edge-gap x offset and a pivot of 0.25. Any other
		// mode uses a y offset of 0.72 of the knob size and a pivot of 0.
		inverted = modeIndex == 0;

		if (inverted) {
			position.x = Dimens.edgeGap;
			position.y = -1;

			renderer.pivot = 0.25F;
		} else {
			position.x = -1;
			position.y = Dimens.knobSize * 0.72F;

			renderer.pivot = 0;
		}
	}

	/**
	 * Loads the color of the tick drawn over the knob.
	 */
	public void loadTickColor(Stylesheet.Block props) {
		tickBrightColor = Dimens.colorToFloat(props.getColor("tick-bright-color"));
	}

	@Override public void render(final BatchRenderer batch, final float refTime) {
		if (visible) {
			renderer.render(batch, refTime);

			valueLabelHolder.render(batch, refTime);
			valueLabel.render(batch, refTime);

			// The ring is tinted with the tick color that loadTickColor loaded.
			if (drawRing) {
				batch.batch.colorBits = tickBrightColor;
				batch.drawRegion(Widget.renderer, knobBounds.x, knobBounds.y, knobBounds.width, knobBounds.height);
			}
		}
	}

	@Override public final void onIntValue(int id) {
		// Forwarded only when handleAction accepts the knob long-click setting. The target is cast
		// to IntValueListener, so it must implement that interface.
		if (handleAction(settings.knobLongClick)) {
			final SimpleActorGroup target = longClickTarget;

			if (target != null) {
				((IntValueListener) target).onIntValue(id);
			}
		}
	}

	/**
	 * A knob which automatically updates its configuration based on its current dimensions.
	 */
	public static final class FlippedKnobWidget extends KnobWidget {

		public FlippedKnobWidget(ActivityNavigator context, int blockIndex) {
			super(context, blockIndex);
		}

		@Override public final void setBounds(float x, float y, float width, float height) {
			// A taller-than-wide area selects mode 0. For example, 40×100 gives isRight true and
			// then configure(0, 0). This runs before super.setBounds so the layout uses the new
			// orientation. Style 0 matches styleIndex, so the renderer is kept.
			final boolean isRight = height > width;

			if (isRight != inverted) {
				configure(0, isRight ? 0 : 1);
			}
			super.setBounds(x, y, width, height);
		}
	}
}
