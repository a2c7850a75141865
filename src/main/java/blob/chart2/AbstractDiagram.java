/*
 * Base widget for interactive response diagrams drawn over a GridPlot. Subclasses supply
 * rebuildPaths and onHandleDrag; the draw* helpers turn normalized parameter values into a line
 * mesh, a filled area mesh and the positions of up to two draggable handles. Values map to plot
 * space through toX (left to right) and toY (inverted, so 1 is at the top), and handle positions
 * are stored in absolute coordinates by adding the widget bounds. render draws the area, then the
 * line, then the visible handles unless locked. Touch input runs through onPress (hit test and
 * grab offset), onDrag (normalized position sent to the subclass for the selected band) and
 * onRelease (clears the selection).
 */
package blob.chart2;

import blob.ey.DragController;
import blob.effects16.EffectModelAdapter;
import blob.format.SerialHelper;
import blob.geom.FloatBounds;
import blob.geom.Rect2;
import blob.geom.Vec2;
import blob.layer.Mesh;
import blob.layout.RoutingListener;
import blob.layout.SignalListener;
import blob.layout2.ResponseHandler;
import blob.listeners.IntListener;
import blob.f0.Dimens;
import blob.mixer25.OverviewModule;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.screen.ActivityNavigator;
import blob.binding7.Slot;
import blob.stroke.ClippedStroke;
import blob.stroke.CursorStroke;
import blob.stroke.RingBuilder;
import blob.stroke.StrokeCursor;
import blob.stroke.StrokeGroup;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;
import blob.ui3.Widget;

public abstract class AbstractDiagram extends Widget implements IntListener, SignalListener, RoutingListener {
	/**
	 * When set, presses are refused and handles are not drawn.
	 */
	public boolean locked;
	/**
	 * Assigned by setListener; onIntChanged forwards this widget's index to it.
	 */
	public OverviewModule parentView;
	public int index;
	/**
	 * All three meshes start as the scene's defaultRegion until updateLayout and storePath replace
	 * them.
	 */
	public Mesh mainPath;
	public Mesh areaPath;
	public Mesh handlePath;
	public float handleRadius;

	/**
	 * One handle per band: handleX and handleY are absolute coordinates, visible is computed by
	 * updateHandle and selected is set by onPress.
	 */
	public static final class DiagramHandle {
		public final ColorScheme colorSource;
		public float handleX;
		public float handleY;
		public boolean visible;
		public boolean selected;

		public DiagramHandle(ColorScheme colors) {
			this.visible = false;
			colorSource = colors;
		}
	}

	/**
	 * Two handles are created in the constructor, sharing this widget's colors; updateHandle
	 * ignores any band index past the end of this array.
	 */
	public DiagramHandle[] bands;
	public final GridPlot view;

	public final Rect2 plotArea;

	/**
	 * The offset from the press point to the grabbed handle's center is added back during a drag,
	 * so the handle keeps its place under the finger instead of jumping to it.
	 */
	public float dragOffsetX;
	public float dragOffsetY;
	public final ResponseHandler valueListener;

	public final DragController dragController;
	public float handleSize;

	/**
	 * Returns 1 minus the normalized value of (the gain parameter's maximum minus the absolute
	 * real value of the other slot). If gainSlot's parameter ran linearly from 0 to 60 and the
	 * other slot's value were -20, this gives 1 - normalize(40) = 1 - 0.667 = 0.333.
	 */
	public static float relativeGain(final Slot gainSlot, final Slot otherSlot) {
		Parameter2 paramA = gainSlot.getParameter();
		Parameter2 paramB = otherSlot.getParameter();
		return 1.0f - paramA.normalize(paramA.denormalize(1.0f) - Math.abs(paramB.denormalize(paramB.toLinear(((Float) otherSlot.get()).floatValue()))));
	}

	/**
	 * The slot's value passed through its parameter's toLinear, which is the position the draw
	 * helpers feed to toX and toY.
	 */
	public static float normalizedValue(final Slot slot) {
		Parameter2 parameter = slot.getParameter();
		return parameter.toLinear((Float) slot.get());
	}

	public final Stylesheet.Block colorDiagram;
	public final Stylesheet.Block colorDiagramEnabled;
	public final ColorScheme colors;
	public Slot<Boolean> boolValue;
	public final TextureManager palette;

	public AbstractDiagram(final ActivityNavigator navigator, final boolean withLabels) {
		super(navigator);
		index = 0;
		mainPath = context.context.getSceneState().defaultRegion;
		areaPath = context.context.getSceneState().defaultRegion;
		handlePath = context.context.getSceneState().defaultRegion;
		dragController = new DragController(this, this, null);
		colors = new ColorScheme();
		valueListener = new ResponseHandler(3, this);
		var stylesheet = scratchVector.buffer;
		colorDiagram = stylesheet.mergedRule("diagram").block;
		colorDiagramEnabled = stylesheet.mergedRule("diagram enabled").block;
		bands = new DiagramHandle[]{new DiagramHandle(colors), new DiagramHandle(colors)};

		// With labels, the view is a LabeledGridPlot that starts with empty label arrays and fresh
		// rectangles; without them, it is a plain GridPlot.
		if (withLabels) {
			final var labeledView = new LabeledGridPlot(navigator);
			labeledView.horizontalLabels = new TextLabel[0];
			labeledView.verticalLabels = new TextLabel[0];
			labeledView.contentArea = new Rect2();
			labeledView.labelArea = new Rect2();
			view = labeledView;
		} else {
			view = new GridPlot(navigator);
		}

		plotArea = view.plotArea;
		// Default handle size of 1.3 × density; DiagramWidgetLite lowers it to 0.5 × density.
		handleSize = Dimens.density * 1.3f;
		this.palette = navigator.context.getSceneState();
	}

	@Override
	public final void updateLayout() {
		view.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

		// handleRadius is the smaller of a twentieth of the plot width and 14 × density. With a
		// 400-wide plot and density 2, that is min(20, 28) = 20.
		handleRadius = Math.min(plotArea.width / 20f, Dimens.density * 14.0f);

		var ringSize = handleSize * 2.6f;
		// The handle mesh is rebuilt on every layout because its radius depends on the plot width,
		// and rebuildPaths then redraws the curves at the new size.
		handlePath = RingBuilder.buildRing(handleRadius, ringSize, 360.0f, renderer, 6);
		rebuildPaths();
	}

	public final void bindValue(final Slot<Boolean> value) {
		boolValue = value;
		var listener = valueListener;
		value.addListener(listener);
		// The listener is called once with the current value right after registering, so the bound
		// state applies at once instead of waiting for the first change.
		listener.onValueChanged(value.get(), null);
	}

	/**
	 * Draws a line from the content's bottom-left corner up to the knee at the slot's value, then
	 * onward with a rise of dx/slope for each dx. A nonzero curve asks createPath for 13 segments
	 * instead of 3 and softens the knee: the line stops at value - 0.25·curve, and a quadratic
	 * curve leads from there to the point at value + 0.25·curve on the line past the knee, with
	 * both positions clamped to 0..1. For example, value 0.5 and curve 0.4 give the points 0.4 and
	 * 0.6.
	 */
	public final void drawGainBand(final float slope, final float curve, final Slot slot) {
		float value = normalizedValue(slot);
		var path = createPath((curve != 0f) ? 13 : 3);

		var plot = plotArea;
		float left = plot.x;
		float top = plot.y;
		float width = plot.width;

		float handleX = toX(value) + left;
		float handleY = toY(value) + top;
		updateHandle(handleX, handleY, 0);

		var content = view.contentArea;
		path.moveTo(content.x, content.y + content.height);

		if (curve == 0f) {
			path.appendLine(handleX, handleY);
		} else {
			float spread = 0.25f * curve;
			float lower = SerialHelper.clamp01(value - spread);
			float upper = SerialHelper.clamp01(value + spread);
			path.appendLine(toX(lower) + left, toY(lower) + top);
			float upperX = toX(upper) + left;
			path.quadTo(handleX + curve, curve + handleY, upperX, handleY - (upperX - handleX) / slope);
		}

		// The second handle sits on the plot's right edge at handleY - (handleY - top)/slope: at
		// the top when slope is 1, halfway between the knee and the top when slope is 2.
		updateHandle(left + width, handleY - (handleY - top) / slope, 1);
		float remaining = width - handleX + left;
		// The line ends a full widget width beyond the plot's right edge, so it reaches past the
		// edge of the content before the path is closed.
		path.appendLine(handleX + remaining + boundsWidth, handleY - (remaining + boundsWidth) / slope);

		Vec2 vector = handleCenter();
		// The path closes to handleCenter, which is the top-right corner of the content area
		// rather than a handle.
		path.captureStart();
		path.lineTo(vector.x, vector.y);
		storePath(path);
	}

	/**
	 * The first handle sits at gainA's value. The second sits below it by relative × plot height;
	 * endX works out to handleX, so both handles share the same x.
	 */
	public final void drawGainArea(final Slot<Float> gainA, final Slot<Float> gainB) {
		float gainValue = normalizedValue(gainA);
		float relative = relativeGain(gainA, gainB);

		var path = this.createPath(3);
		var plot = plotArea;
		float left = plot.x;
		float top = plot.y;
		float height = plot.height;
		float width = plot.width;

		float handleX = toX(gainValue) + left;
		float handleY = toY(gainValue) + top;
		var content = view.contentArea;
		path.moveTo(content.x, content.y + content.height);
		path.appendLine(handleX, handleY);
		updateHandle(handleX, handleY, 0);
		float offset = height * relative;
		float endY = handleY + offset;
		float right = width + left;
		float endX = right - (right - handleX);
		path.appendLine(endX, endY);
		updateHandle(endX, endY, 1);
		Vec2 corner = this.cornerPoint(offset);
		path.appendLine(corner.x, corner.y);
		Vec2 center = this.handleCenter();
		path.captureStart();
		path.lineTo(center.x, center.y);
		this.storePath(path);
	}

	/**
	 * Mirrors drawGainBand for the other side: the stroke starts at the diagonal corner, runs
	 * along the top to the right edge, comes back to the knee, then falls with slope to the
	 * content bottom. A nonzero curve bends the knee between the positions value + 0.25·curve and
	 * value - 0.25·curve.
	 */
	public final void drawLevelBand(final float slope, final float curve, final Slot slot) {
		float value = normalizedValue(slot);
		var stroke = createPath((curve != 0f) ? 13 : 3);
		var plot = plotArea;

		float left = plot.x;
		float top = plot.y;
		float height = plot.height;

		float handleX = toX(value) + left;
		float handleY = toY(value) + top;
		updateHandle(handleX, handleY, 0);
		var corner = cornerPoint(0f);
		var center = handleCenter();

		stroke.setPosition(corner.x, corner.y);
		stroke.beginAt(center.x, center.y);
		stroke.lineTo(corner.x, center.y);

		if (curve == 0f) {
			stroke.appendLine(handleX, handleY);
		} else {
			float spread = 0.25f * curve;
			float lower = SerialHelper.clamp01(value - spread);
			float upper = SerialHelper.clamp01(value + spread);
			stroke.appendLine(toX(upper) + left, toY(upper) + top);
			float lowerY = toY(lower) + top;
			stroke.quadTo(handleX + curve, curve + handleY, handleX - (lowerY - handleY) / slope, lowerY);
		}

		float bottom = view.contentArea.height + top;
		stroke.appendLine(handleX - (bottom - handleY) / slope, bottom);
		this.storePath(stroke);

		float radius = handleRadius;
		// The second handle is kept one handleRadius above the plot bottom, with its x following
		// the sloped line at that height.
		updateHandle(radius / slope + (handleX - (handleX - left) / slope), top + height - radius, 1);
	}

	/**
	 * Without gainB, relative becomes 1, so the second handle sits a full plot height below the
	 * first.
	 */
	public void drawRangeBand(final Slot<Float> gainA, final Slot<Float> gainB) {
		float gainValue = normalizedValue(gainA);
		float relative = (gainB != null) ? relativeGain(gainA, gainB) : 1f;
		var stroke = createPath(3);
		var plot = plotArea;
		float left = plot.x;
		float top = plot.y;
		float height = plot.height;
		float width = plot.width;

		float handleX = toX(gainValue) + left;
		float handleY = toY(gainValue) + top;
		var corner = cornerPoint(0f);
		var center = handleCenter();
		stroke.setPosition(corner.x, corner.y);
		stroke.beginAt(center.x, center.y);
		stroke.lineTo(corner.x, center.y);
		stroke.appendLine(handleX, handleY);
		updateHandle(handleX, handleY, 0);
		float endY = relative * height + handleY;
		updateHandle(handleX, endY, 1);
		stroke.appendLine(handleX, endY);
		// The last segment runs one plot width left and one plot height down, a 45° line away from
		// the second handle.
		stroke.appendLine(handleX - width, endY + height);
		storePath(stroke);
	}

	/**
	 * Returns two strokes. Index 0 is the line, clipped to the content area; index 1 is a
	 * StrokeCursor over a stroke with one more segment, bounded from the content's left edge to
	 * the top-right corner and down to the content bottom, with baseY at that bottom.
	 */
	public final StrokeGroup createPath(final int segments) {
		float size = handleSize;
		var center = handleCenter();
		var content = view.contentArea;
		float left = content.x - 1.0f;
		float centerY = center.y;
		float centerX = center.x;
		float bottom = content.y + content.height + 1.0f;
		var outerBounds = new FloatBounds(left, centerY, centerX, bottom);
		var outerStroke = new ClippedStroke(segments + 1, size, outerBounds);
		var strokeCursor = new StrokeCursor(outerStroke);
		var area = view.contentArea;
		float areaX = area.x;
		float areaY = area.y;
		float areaRight = areaX + area.width;
		float areaBottom = area.height + areaY + 1.0f;
		var innerBounds = new FloatBounds(areaX - 1.0f, areaY, areaRight, areaBottom);
		strokeCursor.baseY = areaBottom;

		CursorStroke[] strokes = new CursorStroke[]{new ClippedStroke(segments, handleSize, innerBounds), strokeCursor};
		return new StrokeGroup(strokes);
	}

	public final void storePath(final StrokeGroup path) {
		CursorStroke[] strokes = path.strokes;
		// Stroke 0 becomes the line mesh and stroke 1 the filled area mesh, which is built using
		// the widget height.
		mainPath = strokes[0].toMesh(renderer);
		areaPath = strokes[1].toStrokedMesh(renderer, boundsHeight);
	}

	public final Vec2 handleCenter() {
		Rect2 content = view.contentArea;
		return new Vec2(content.x + content.width, content.y);
	}

	public final float toX(final float normalizedValue) {
		return normalizedValue * plotArea.width;
	}

	/**
	 * Inverted so that 0 maps to the plot bottom and 1 to its top; with a plot height of 200, 0.25
	 * gives 150.
	 */
	public final float toY(final float normalizedValue) {
		return (1.0f - normalizedValue) * plotArea.height;
	}

	/**
	 * With offset 0, returns the point 45° up and to the right of the content's bottom-left
	 * corner, on the top edge or the right edge, whichever it reaches first. Content 300×200 at
	 * the origin gives (200, 0); content 200×300 gives (200, 100).
	 */
	public final Vec2 cornerPoint(final float offset) {
		var content = view.contentArea;
		float width = content.width;
		float height = content.height;

		return (width > height + offset)
				? new Vec2(content.x + width - (width - height) + offset, content.y)
				: new Vec2(content.x + width, height - width + content.y + offset);
	}

	/**
	 * Sets target to the normalized max(0, value - limit), where limit is source's real value at 1
	 * - amount, clamped to 0..1. If source ran linearly from 0 to 60 and amount were 0.25, the
	 * limit is 45: a source value of 50 gives normalize(5), and 30 gives 0.
	 */
	public void adjustRelated(final Slot<Float> source, final Slot<Float> target, final float amount) {
		var paramA = source.getParameter();
		var paramB = target.getParameter();

		float limit = paramA.denormalize(1f - amount);
		float value = EffectModelAdapter.convertValue(source.get(), paramA);

		setNormalized(SerialHelper.clamp01(paramB.normalize(value - Math.min(value, limit))), target);
	}

	public final void setNormalized(final float normalized, final Slot slot) {
		var param = slot.getParameter();
		// The value is snapped to the parameter's grid and converted back to the slot's scale; the
		// slot is written only when that changes its value, with this widget as the source, but
		// paths are always rebuilt.
		final var snapped = param.snapToGrid(normalized);
		final var newValue = param.fromLinear(snapped);

		if (newValue != ((Float) slot.get()).floatValue()) {
			slot.set(newValue, this);
		}
		rebuildPaths();
	}

	public abstract void rebuildPaths();

	/**
	 * A handle counts as visible only while its center plus handleRadius stays above the widget's
	 * bottom edge.
	 */
	public final void updateHandle(final float handleLocalX, final float handleLocalY, final int bandIndex) {
		if (bandIndex >= bands.length) return;

		final var band = bands[bandIndex];
		band.handleX = boundsX + handleLocalX;
		float y = boundsY;
		band.handleY = handleLocalY + y;
		band.visible = band.handleY + handleRadius < y + boundsHeight;
	}

	@Override
	public final void onIntChanged(final int viewId) {
		var module = parentView;
		if (module != null) {
			module.onIntChanged(index);
		}
	}

	@Override
	public void render(final BatchRenderer renderer, final float tweenAlpha) {
		if (mainPath != null) {
			final var scheme = colors;

			// The area is drawn first with the gradient style, then the line on top; each handle
			// uses its band's gainLineColor and is drawn only when visible.
			float areaColor = scheme.gainAreaColor;
			var batch = renderer.batch;
			batch.colorBits = areaColor;
			batch.drawMesh(areaPath, palette.gradientStyle, boundsX, boundsY);
			renderer.current.sortKey = 51;

			float lineColor = scheme.gainLineColor;
			renderer.batch.colorBits = lineColor;
			renderer.draw(mainPath, boundsX, boundsY);

			if (!locked) {
				int bandIndex = 0;

				while (true) {
					var handles = bands;
					if (bandIndex >= handles.length) return;

					var band = handles[bandIndex];
					renderer.batch.colorBits = band.colorSource.gainLineColor;
					if (band.visible) {
						renderer.draw(handlePath, band.handleX, band.handleY);
					}
					++bandIndex;
				}
			}
		}
	}

	@Override
	public final void setListener(IntListener intListener) {
		parentView = (OverviewModule) intListener;
	}

	@Override
	public final void onSelect(int index) {
		this.index = index;
	}

	public abstract void onHandleDrag(final int bandIndex, final DiagramHandle handle, final float normalizedX, final float normalizedY, final float screenX, final float screenY);

	/**
	 * Returns false only when locked; otherwise it claims the press even on a miss. A hit means
	 * the press lies within ±2·handleRadius of a handle in both axes, and the first band hit wins;
	 * bands after it keep their selected flag, which onRelease clears.
	 */
	@Override
	public final boolean onPress(final float localX, final float localY, final int pointerId) {
		if (locked) return false;
		dragController.resume();

		float pX = localX + boundsX;
		float pY = localY + boundsY;
		float grabRange = handleRadius * 2.0f;

		for (var band : bands) {
			float hX = band.handleX;
			float hY = band.handleY;

			boolean hit = (pX <= hX + grabRange) && (pX >= hX - grabRange) && (pY <= hY + grabRange) && (pY >= hY - grabRange);
			band.selected = hit;
			if (hit) {
				dragOffsetX = hX - pX;
				dragOffsetY = hY - pY;
				return true;
			}
		}
		return true;
	}

	@Override
	public final void onDrag(final float localX, final float localY) {
		var controller = dragController;
		controller.drag(localX, localY);

		// Adds the grab offset, then maps the position to 0..1 within the plot, clamping below 0
		// before dividing and above 1 after. With plot x 10 and width 200, a position of 110 gives
		// 0.5. Y is not inverted here, so 0 is the top, unlike toY.
		float dragLocalX = localX + dragOffsetX;
		float dragLocalY = localY + dragOffsetY;

		var plot = plotArea;
		float normalizedX = Math.min(1.0f, Math.max(dragLocalX - plot.x, 0.0f) / plot.width);
		float normalizedY = Math.min(1.0f, Math.max(dragLocalY - plot.y, 0.0f) / plot.height);
		int bandIndex = 0;

		while (true) {
			var handles = bands;
			if (bandIndex >= handles.length) break;
			var handle = handles[bandIndex];

			// Only the first selected band receives the drag, with the absolute position included.
			if (handle.selected) {
				onHandleDrag(bandIndex, handle, normalizedX, normalizedY, boundsX + dragLocalX, boundsY + dragLocalY);
				controller.pause();
				break;
			}

			++bandIndex;
		}
	}

	@Override
	public final void onRelease(final float localX, final float localY, final int pointerId) {
		int bandIndex = 0;

		while (true) {
			var handles = bands;
			if (bandIndex >= handles.length) break;
			handles[bandIndex].selected = false;
			++bandIndex;
		}

		dragController.release();
	}
}
