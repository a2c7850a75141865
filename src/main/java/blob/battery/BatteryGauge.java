/*
 * Draws a segmented battery gauge for a wireless channel state. bindModel attaches listeners to
 * the level, muted and enabled values, and onValueChanged turns the level into a count of lit
 * segments and picks the segment and outline colours. updateLayout fits a box of bounded aspect
 * ratio inside the widget bounds and derives padding, gap, segment sizes and the terminal bar from
 * it. When the enabled value is false at layout time, updateLayout also builds the cross mesh.
 * render reads only these cached fields, so geometry and the cross reflect the last updateLayout
 * call. bind and dispose detach the listeners before rebinding or teardown.
 */
package blob.battery;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.geom.Rect2;
import blob.layer.Mesh;
import blob.layout4.StackLayout;
import blob.f0.Dimens;
import blob.model.Binder2;
import blob.model.Node2;
import blob.module.ProcessorModule;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.wireless.RfDevicePath;
import blob.rta2.RtaSession;
import blob.screen.ActivityNavigator;
import blob.stroke.QuadBuffer;
import blob.css.Stylesheet;
import blob.surface.ControlUpdater;
import blob.tabs.FixedBox;
import blob.ui3.Widget;
import blob.pref.ValueHolder;
import blob.rf.WirelessChannelState;

/**
 Displays the current battery level.

 The level is drawn as a row of segments, or a column of segments when the
 widget is taller than wide, inside a battery outline. A cross is drawn over
 the gauge while the channel is not enabled.
 */
public final class BatteryGauge extends Widget implements Callback, Binder2 {
	/**
	 * Segments with an index below this count are drawn in activeColor; onValueChanged recomputes
	 * it from the level.
	 */
	public int activeSegments = 3;
	/**
	 * bindModel replaces this with 1+round(1/step), so a step of 0.25 gives 5 segments.
	 */
	public int segmentCount = 5;
	public Slot<Integer> levelSource;
	/**
	 * Only enabledModel starts non-null, holding false, so a layout before binding still draws the
	 * cross; maskModel stays null until bindModel.
	 */
	public ValueHolder<Boolean> maskModel, enabledModel = new ValueHolder<>(false);
	public WirelessChannelState stateModel;
	/**
	 * bound is the enabled value captured by the last updateLayout and decides whether render
	 * draws the cross; narrow means the widget is taller than wide and the segments stack
	 * vertically.
	 */
	public boolean bound, narrow;
	/**
	 * Colours are packed floats from Dimens.colorToFloat, written straight to batch.colorBits.
	 * barWidth and borderRadius swap roles between orientations: when narrow, borderRadius is the
	 * height of the top cap and barWidth its width.
	 */
	public float padding, gap, segmentWidth, segmentHeight, activeColor, fillColor, startX, startY,
			borderRadius, barWidth;

	// Used for computing overlay geometry
	public final Rect2 bounds = new Rect2();
	/**
	 * Holds the cross mesh in coordinates local to bounds; render draws it only while bound is
	 * false.
	 */
	public Mesh drawable;

	// Listens to the enabled state
	public final ControlUpdater observer = new ControlUpdater(4, this);
	public RtaSession infoDialog;
	public ProcessorModule detail;

	/**
	 * Colours come from the stylesheet rule "rf-battery"; the outline starts in the border colour
	 * and the segments in the normal active colour.
	 */
	public BatteryGauge(final ActivityNavigator context) {
		super(context);
		drawable = context.stage.sceneState.defaultRegion;
		fillColor = (palette = new Palette(Widget.PALETTE.stylesheet.mergedRule("rf-battery").block)).borderColor;
		activeColor = palette.activeColor;
	}

	/**
	 Computes the geometry and layout bounds for rendering the battery gauge.
	 */
	@Override
	public final void updateLayout() {
		narrow = boundsHeight>boundsWidth;

		// Measure the layout with a bounded aspect ratio
		final Widget widget = new FixedBox(context);
		final StackLayout layout = new StackLayout(0.0f);
		// The narrow ratios are the reciprocals of the wide ones (1/3.2 = 0.3125, 1/2.5 = 0.4), so
		// the outline keeps the same proportions when turned upright.
		if(narrow) {
			layout.ratio = 0.3125f;
			layout.maxRatio = 0.4f;
			layout.sizeMode = 3;
		} else {
			layout.ratio = 2.5f;
			layout.maxRatio = 3.2f;
			layout.sizeMode = 3;
		}
		layout.addChild(widget);
		// Laying out the stack sizes the FixedBox child, whose bounds then become the gauge box.
		layout.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

		// Compute style parameters
		final float x = widget.boundsX+Dimens.pad;
		// The box is inset by Dimens.pad on each side, and the result is kept in bounds for
		// render.
		final float y = widget.boundsY+Dimens.pad;
		final float w = widget.boundsWidth-(2*Dimens.pad);
		final float h = widget.boundsHeight-(2*Dimens.pad);
		bounds.x = x;
		bounds.y = y;
		bounds.width = w;
		bounds.height = h;
		final float size = Math.max(w, h);
		// Padding is 1.5 pads until 1% of the longer side is larger, which happens once size
		// exceeds 150 pads.
		padding = Math.max(0.01f*size, 1.5f*Dimens.pad);
		gap = 0.0f;
		bound = enabledModel.value;
		if(bound) {
			drawable = context.stage.sceneState.defaultRegion;
		} else {
			final QuadBuffer quads = new QuadBuffer(1);
			// A single thick diagonal runs from corner to corner inside the padding, in local
			// coordinates, and render offsets it by the bounds origin.
			quads.addThickLine(padding, padding, w-padding, h-padding, 1.5f*Dimens.pad);
			drawable = quads.toMesh(Widget.whiteRegion);

		}
		// Gaps appear only on gauges longer than 50 pads; with a pad of 1 and size 100, gap =
		// max(2, 2) = 2.
		if(size/Dimens.pad>50) {
			gap = Math.max(2f*Dimens.pad, 0.02f*size);
		}
		final int count = segmentCount;
		final float g = gap;
		final float pad = padding;

		if(narrow) {
			barWidth = size*0.1836692f;
			borderRadius = size*0.073f;

			// The cap height and padding are taken off before dividing; with h = 100, count 5, gap
			// 2, borderRadius 7.3 and padding 1.5, each segment is (100-12-7.3-1.5)/5 = 15.84
			// high.
			segmentHeight = (h-((count+1)*g)-borderRadius-pad)/count;

			startX = x+g+pad;
			// The first segment starts below the cap, which occupies the top borderRadius of the
			// box.
			startY = y+g+pad+borderRadius;
			segmentWidth = w-(2*padding)-(2*gap);
		} else {
			barWidth = size*0.073f;
			borderRadius = size*0.1836692f;

			// The terminal bar on the right takes barWidth from the width shared between the
			// segments.
			segmentWidth = (w-((count+1)*g)-barWidth-pad)/count;

			startX = x+g+pad;
			startY = y+g+pad;
			segmentHeight = h-(2*padding)-(2*gap);
		}
	}

	// Selects the segment and state colour
	@Override
	public final void onValueChanged(final Object value, final Object args) {
		final int level = levelSource.get();
		final Parameter2 parameter = levelSource.getParameter();
		// Arguments are ignored and the level is re-read; a normalized level of 0.5 with step 0.25
		// lights 1+2 = 3 segments, and a level of 0 still lights one.
		activeSegments = 1+Math.round(parameter.normalize(level)/parameter.step);
		final boolean warn = stateModel.isWithinHighLimit();
		activeColor = warn? palette.warnColor : palette.activeColor;
		// The muted flag recolours only the outline and the terminal bar, not the segments.
		fillColor = maskModel.value? palette.muteColor : palette.borderColor;
	}

	/**
	 * Earlier listeners are not removed here; bind does that before calling.
	 */
	public final void bindModel(final WirelessChannelState radio) {
		stateModel = radio;
		final ValueHolder<Boolean> enabled = enabledModel = radio.enabled;
		final Slot<Integer> level = levelSource = radio.level;
		maskModel = radio.muted;
		segmentCount = 1+Math.round(1.0f/level.getParameter().step);
		maskModel.addListener(this);
		enabled.addListener(observer);
		level.addListener(this);

		// Both initial calls sync the colours, segment count and enabled state without waiting for
		// the first change.
		onValueChanged(level.get(), null);
		observer.onValueChanged(enabledModel.value, null);

		visible = true;
	}

	@Override
	public final void bind(final Node2 node, final String property, final Object context) {
		// A non-null levelSource means bindModel ran, so maskModel and enabledModel hold models
		// with listeners to detach.
		if(levelSource != null) {
			maskModel.removeListener(this);
			levelSource.removeListener(this);
			enabledModel.removeListener(observer);
		}

		if(detail == null) return;

		final RfDevicePath path = detail.sidechainMeter;
		// Without a sidechain meter path the gauge is hidden rather than bound.
		if(path == null) {
			visible = false;
			return;
		}

		bindModel(path.device);
	}

	@Override
	public final void dispose() {
		// Detaches the same three listeners that bindModel attached.
		if(levelSource != null) {
			maskModel.removeListener(this);
			levelSource.removeListener(this);
			enabledModel.removeListener(observer);
		}

		if(infoDialog != null) {
			infoDialog.detach();
		}
	}

	@Override
	public final void render(final BatchRenderer renderer, final float parentAlpha) {
		if(!visible) return;

		final float x = bounds.x, y = bounds.y, w = bounds.width, h = bounds.height;

		if(narrow) {
			float limit = startY;
			// Counting down from the top, the highest index is drawn first, so the lit segments
			// sit at the bottom and fill upward.
			for(int i = segmentCount-1; i>=0; i--) {
				renderer.batch.colorBits = i<activeSegments? activeColor : palette.backgroundColor;
				renderer.drawRegion(Widget.whiteRegion, startX, limit, segmentWidth, segmentHeight);
				limit += segmentHeight+gap;
			}

			renderer.batch.colorBits = fillColor;
			// The outline sits below the cap, and the cap bar is centred horizontally at the top
			// edge.
			drawBorder(renderer, x, y+borderRadius, w, h-borderRadius, padding);
			renderer.drawRegion(Widget.whiteRegion, x+(0.5f*w)-(0.5f*barWidth), y, barWidth, borderRadius);
		} else {
			float limit = startX;
			// Segments run left to right, so the lit ones fill from the left.
			for(int i = 0; i<segmentCount; i++) {
				renderer.batch.colorBits = i<activeSegments? activeColor : palette.backgroundColor;
				renderer.drawRegion(Widget.whiteRegion, limit, startY, segmentWidth, segmentHeight);
				limit += segmentWidth+gap;
			}

			renderer.batch.colorBits = fillColor;
			drawBorder(renderer, x, y, w-barWidth, h, padding);
			// The terminal bar is inset by Dimens.pad from the right edge and centred vertically,
			// borderRadius tall.
			renderer.drawRegion(Widget.whiteRegion, x+w-barWidth-Dimens.pad, y+(0.5f*h)-(0.5f*borderRadius), barWidth,
					borderRadius);
		}

		// The cross is drawn over the segments and outline in the mute colour.
		if(!bound) {
			renderer.batch.colorBits = palette.muteColor;
			renderer.draw(drawable, x, y);
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// Dispatcher

	@Override
	public final boolean onPress(final float x, final float y, final int pointer) {
		// Touches are never consumed, so they pass to whatever handles them next.
		return false;
	}

	@Override
	public final void onDrag(final float x, final float y) { }

	@Override
	public final void onRelease(final float x, final float y, final int pointer) {}

	public final Palette palette;

	public static final class Palette {
		public final float backgroundColor, activeColor, warnColor, muteColor, borderColor;

		/**
		 * Reads five colours from the rule block and packs each one for the batch.
		 */
		public Palette(final Stylesheet.Block b) {
			backgroundColor = Dimens.colorToFloat(b.getColor("background-color"));
			activeColor = Dimens.colorToFloat(b.getColor("color"));
			warnColor = Dimens.colorToFloat(b.getColor("warn-color"));
			muteColor = Dimens.colorToFloat(b.getColor("mute-color"));
			borderColor = Dimens.colorToFloat(b.getColor("border-color"));
		}
	}
}
