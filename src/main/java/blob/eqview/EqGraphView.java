/*
 * Draws an equalizer graph with a filled response and a handle dot for each band, plus one summed
 * curve line, and lets the user drag a dot to change that band's frequency and gain. setModel
 * binds a BandSet and a CurveContext, sizes the response layout, stroke pools and per-band points,
 * and registers listeners on each band's slots. Those listeners end in updateCurve, which
 * recomputes dot positions and responses, sums them into curveValues and rebuilds the meshes that
 * render draws. The selected band lives in selectedIndex and can be mirrored to an external Slot.
 * unbindModel and getRoot remove the registrations again.
 */
package blob.eqview;

import blob.render2.BatchRenderer;
import blob.strip5.SoloButton;
import blob.chart2.ColorScheme;
import blob.gesture.ZoomController;
import blob.equalizer7.EqualizerBase;
import blob.filter3.ForwardingListener;
import blob.equalizer3.Band;
import blob.equalizer3.BandSet;
import blob.equalizer3.CurveContext;
import blob.stroke.LimitedCounter;
import blob.stroke.LimitedCounterB;
import blob.stroke.CursorStroke;
import blob.stroke.LineStroke;
import blob.stroke.RingBuilder;
import blob.stroke.Stroke;
import blob.stroke.StrokeCursor;
import blob.ey.DoubleTapDetector;
import blob.layer.LayerPolygonSpriteBatch;
import blob.layer.Mesh;
import blob.layer.TextureRegion;
import blob.rta3.FrequencyGrid;
import blob.listeners.ItemListener;
import blob.model.Binder2;
import blob.model.Node2;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.response.FilterBand;
import blob.response.FilterResponse;
import blob.routing24.Router;
import blob.css.Stylesheet;
import blob.textlabel.TextLabel;
import blob.textlabel.TextPanel;
import blob.textures.TextureManager;
import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.ui3.Widget;

import java.util.List;

import org.dranevik.mixingstation.core.settings.global.AppSettings;
import org.dranevik.mixingstation.gdx.activities.autoeq.ActivityAutoEq;

public class EqGraphView extends Widget implements Callback, Binder2, ItemListener<Object> {

	/**
	 * A FilterBand that also holds its handle's screen position: updateCurve writes it, and
	 * render, onPress and layoutInfoPanel read it.
	 */
	public static final class BandPoint extends FilterBand {
		public float screenY, screenX;

		public BandPoint(int i, Band model) {
			super(i, model);
		}
	}

	/**
	 * Parallel per-band arrays: meshes[i] is the filled response of points[i].
	 */
	public static final class BandData {
		public final Mesh[] meshes;
		public final BandPoint[] points;

		public BandData(Mesh[] meshes, BandPoint[] points) {
			this.meshes = meshes;
			this.points = points;
		}
	}

	/**
	 * Fraction of the grid height at which gain 0 is drawn, set to 1 - normalize(0): if the gain
	 * scale normalizes 0 to 0.4, the baseline sits at 0.6 of scaleY from originY.
	 */
	public float baseRatio = 0.5f;
	public final DoubleTapDetector dragHandler;
	/**
	 * Offset from the press point to the dot centre, added while dragging so the dot does not jump
	 * under the pointer.
	 */
	public float dragOffsetX, dragOffsetY;
	public boolean dragging;
	public FilterResponse bandLayout;
	public Mesh curveMesh, selectedDotMesh, dotMesh;
	public final ColorScheme colorHolder = new ColorScheme();
	/**
	 * Summed response, one value per layout sample; allocated only the first time setModel finds
	 * it null.
	 */
	public float[] curveValues;
	public EqGraphView.BandData bandData;
	public BandSet bandModel;
	public CurveContext axisModel;
	public float dotRadius;
	public boolean zoomEnabled;
	/**
	 * pointPool.items[i] holds band i's fill stroke, and its length is checked against the band
	 * count; linePool holds the summed-line stroke.
	 */
	public LimitedCounter pointPool;
	public LimitedCounterB linePool;
	public ForwardingListener inputHandler;
	/**
	 * Grid rectangle copied from the viewport in updateLayout; a normalized value v maps to screen
	 * as v * scale + origin.
	 */
	public float scaleX, scaleY, originX, originY;
	public final FrequencyGrid viewport;

	public final ZoomController zoomSlider;

	public final Stylesheet.Block inactiveColor;
	public final Stylesheet.Block activeColor;
	public final Router drawStyle;

	/**
	 * Size argument handed to createLayout; distinct from the number of bands, which setModel
	 * reads from bands.length.
	 */
	public final int bandCount;
	/**
	 * Packed colour per hue rule; render picks bandHues[i % length], and the array is empty when
	 * hues was null.
	 */
	public final float[] bandHues;

	public final TextPanel infoPanel;

	public final EnabledListener enabledListener = new EnabledListener();
	public final RedrawListener bandListener = new RedrawListener();
	public final SelectionListener selectionListener = new SelectionListener();

	/**
	 * -1 means no band is selected.
	 */
	public int selectedIndex = -1;
	public boolean initialized = false;
	public Slot<Integer> selectedBandProp; // used to sync selection

	public EqGraphView (ActivityNavigator navigator, FrequencyGrid viewport, boolean showInfoPanel, int size, List<String> hues) {
		super(navigator);

		dragHandler = new DoubleTapDetector(this);

		Stylesheet stylesheet = scratchVector.stylesheet;
		inactiveColor = stylesheet.mergedRule("diagram").block;
		activeColor = stylesheet.mergedRule("diagram enabled").block;

		this.drawStyle = navigator.stage.getSceneState().gradientStyle;
		this.viewport = viewport;

		float ratio = AppSettings.getPeqPinchRatio();
		zoomSlider = new ZoomController(ratio * -1);
		visible = false;
		bandCount = size;

		// Each hue name is looked up as a stylesheet rule, and its background-color is converted
		// to a packed colour value.
		int i = 0, len = hues == null ? 0: hues.size();
		bandHues = new float[len];
		for (; i < bandHues.length; i++) {
			bandHues[i] = Dimens.toColorValue(stylesheet.mergedRule(hues.get(i)).block.getColor("background-color"));
		}

		// The panel is created only on request; every later use checks it for null.
		if (showInfoPanel) {
			infoPanel = new TextPanel(navigator);
			TextLabel textField = infoPanel.textField;
			textField.setFontSize(TextureManager.labelFontSize);
			textField.sizeMode = 1;
		} else {
			infoPanel = null;
		}
	}

	/**
	 * A null slot is ignored, so bands lacking a parameter can go through the same attach and
	 * detach loops.
	 */
	public static <T> void attachListener (Slot<T> property, Callback<T> listener) {
		if (property == null) {
			return;
		}
		property.addListener(listener);
	}

	public static <T> void detachListener (Slot<T> property, Callback<T> listener) {
		if (property == null) {
			return;
		}
		property.removeListener(listener);
	}

	@Override
	public final boolean acceptsPoint (float x, float y) {
		if (!zoomEnabled) {
			return false;
		}
		float scale = y > 0 ? 1.1f: 0.9f;
		zoomSlider.onGestureScale(null, scale);
		return true;
	}

	@Override
	public final void updateLayout () {
		viewport.setBounds(boundsX, boundsY, boundsWidth, boundsHeight);

		originX = viewport.gridX;
		originY = viewport.gridY;
		scaleX = viewport.gridWidth;
		scaleY = viewport.gridHeight;

		float radius = Math.min(scaleX / 50, Dimens.unit * 14);
		dotRadius = radius * 1.5f;

		RingBuilder mB = context.stage.getSceneState().resourcePool;
		TextureRegion paint = renderer;
		dotMesh = mB.buildRing(radius, radius, 360, paint, 6);
		selectedDotMesh = mB.buildRing(dotRadius, Dimens.margin, 360, renderer, 6);

		updateCurve();
	}

	@Override
	public final void onValueChanged (Object value, Object source) {
		if ((dragging || zoomSlider.helper.active) && source != zoomSlider) {
			return;
		}
		if (source == this || bandModel == null) {
			return;
		}
		if (source != zoomSlider) {
			syncDragState();
		}
		updateCurve();
	}

	@Override
	public final boolean handlePress (int screenX, int screenY, int pointer, int button) {
		if (containsPoint(screenX, screenY)) {
			zoomSlider.helper.onPointerDown(screenX, screenY, pointer, button);
		}
		return tryPress(screenX, screenY, pointer, button);
	}

	@Override
	public final boolean handleDrag (int screenX, int screenY, int pointer) {
		zoomSlider.helper.onPointerMove(screenX, screenY, pointer);
		return tryDrag(screenX, screenY, pointer);
	}

	@Override
	public final boolean handleRelease (int screenX, int screenY, int pointer,
		int button) {
		zoomSlider.helper.onPointerUp(screenX, screenY, pointer, button);
		return tryRelease(screenX, screenY, pointer, button);
	}

	/**
	 * A null band set only hides the view and clears initialized, without detaching listeners.
	 */
	public final void setModel (BandSet bandSet, CurveContext model) {
		if (bandSet == null) {
			initialized = false;
			visible = false;
			return;
		}
		bandModel = bandSet;
		boolean reloadLayout = axisModel == null || model != axisModel;
		// A new or different axis model rebuilds the response layout, the viewport scales, the
		// line pool and baseRatio.
		if (reloadLayout) {
			axisModel = model;

			FilterResponse layout = createLayout(bandCount, model.getFreqScale());
			bandLayout = layout;

			Parameter2 frequency = model.getFreqScale(), gain = model.getGainScale();
			viewport.setData(frequency, gain);

			linePool = new LimitedCounterB(getStepCount(), layout.size + 1);
			baseRatio = 1 - model.getGainScale().normalize(0f);
		}
		float[] values = curveValues;
		if (values == null) {
			values = new float[bandLayout.size];
			curveValues = values;
		}

		Band[] bands = bandSet.getData();
		int bandCount = bands.length;
		LimitedCounter pool = pointPool;
		// The point pool is recreated when missing, when the band count changed, or when
		// curveValues and the layout size differ.
		if (pool == null || values.length != bandLayout.size || pool.items.length != bandCount) {
			pointPool = pool = new LimitedCounter(bandCount, bandLayout.size + 1);
		}
		BandData data = bandData;
		// Recreated only when the band count changes; meshes start as the scene's default region
		// until rebuildMeshes replaces them.
		if (data == null || data.points.length != bandCount) {
			BandPoint[] points = new BandPoint[bandCount];
			Mesh[] meshes = new Mesh[bandCount];
			for (int i = 0; i < bandCount; i++) {
				meshes[i] = context.stage.getSceneState().defaultRegion;
				points[i] = new BandPoint(bandLayout.size, bands[i]);
			}
			bandData = data = new BandData(meshes, points);
		}

		// Created and attached once, to the first band set bound; getRoot clears it so the next
		// setModel makes a new one.
		if (inputHandler == null) {
			inputHandler = new ForwardingListener(this, "*");
			inputHandler.attach(bandSet);
		}
		attachListener(bandSet.getEnabled(), enabledListener);
		// Freq, gain and Q go to onValueChanged, type to bandListener, and both enabled slots to
		// enabledListener.
		for (Band band : bands) {
			attachListener(band.getFreq(), this);
			attachListener(band.getGain(), this);
			attachListener(band.getQ(), this);
			attachListener(band.getType(), bandListener);
			attachListener(band.getEnabled(), enabledListener);
		}

		initialized = true;
		// Curves need the scale and origin from updateLayout, so drawing waits until the widget
		// has a width.
		if (boundsWidth > 0 && initialized) {
			updateCurve();
		}

		// Re-applies the externally held selection after binding.
		Slot<Integer> bandSelectionRef = this.selectedBandProp;
		if (bandSelectionRef != null) {
			selectBand(bandSelectionRef.get());
		}
		visible = true;
	}

	/**
	 * Incoming selection changes reach selectBand through selectionListener, and selectBand writes
	 * back with this as source, which the listener ignores.
	 */
	public void setSelectionSource (Slot<Integer> property) {
		this.selectedBandProp = property;
		property.addListener(selectionListener);
	}

	/**
	 * Builds name, gain, frequency and Q lines, in that order; each value goes through toLinear
	 * then formatValue, and a missing slot leaves its line empty.
	 */
	public final void updateInfoText () {
		int index = selectedIndex;
		if (index == -1 || infoPanel == null) {
			return;
		}
		Band band = bandModel.getData()[index];
		String name = band.getName();
		Slot<Float> frequency = band.getFreq();
		String frequencyTxt;
		if (frequency != null) {
			Parameter2 formatter = frequency.getParameter();
			frequencyTxt = "Freq: " + formatter.formatValue(formatter.toLinear(frequency.get()));
		} else {
			frequencyTxt = "";
		}

		Slot<Float> gain = band.getGain();
		String gainTxt;
		if (gain != null) {
			Parameter2 formatter = gain.getParameter();
			gainTxt = "Gain: " + formatter.formatValue(formatter.toLinear(gain.get()));
		} else {
			gainTxt = "";
		}

		Slot<Float> q = band.getQ();
		String qTxt;
		if (q != null) {
			Parameter2 formatter = q.getParameter();
			qTxt = "Q: " + formatter.formatValue(formatter.toLinear(q.get()));
		} else {
			qTxt = "";
		}
		infoPanel.textField.setText(name + "\n" + gainTxt + "\n" + frequencyTxt + "\n" + qTxt);
	}

	/**
	 * Each band first fills its point values and enabled flag and gets its screen position. Only
	 * then does sumBands combine the per-band values into curveValues, which the meshes are built
	 * from.
	 */
	public void updateCurve () {
		if (!initialized) {
			return;
		}
		updateColor();

		Band[] models = bandModel.getData();
		EqGraphView.BandData data = bandData;
		BandPoint[] points = data.points;
		for (int i = 0; i < models.length; i++) {
			Band band = models[i];
			BandPoint point = points[i];
			point.enabled = band.shouldProcess(bandLayout, point.values, band, i, false);
			point.screenX = band.getResponse(axisModel, band, i) * scaleX + originX;
			point.screenY = band.getDrawnGain(axisModel, band, i) * scaleY + originY;
		}
		if (selectedIndex > -1) {
			layoutInfoPanel();
		}

		bandLayout.sumBands(points, curveValues, models);
		rebuildMeshes();
	}

	@Override
	public final void bind (Node2 source, String property, Object value) {
		if (!initialized) {
			return;
		}
		unbindModel();
		setModel(bandModel, axisModel);
	}

	public FilterResponse createLayout (int size, Parameter2 freq) {
		return new FilterResponse(size, freq);
	}

	/**
	 * Passed as the first argument of linePool's constructor in setModel; rebuildMeshes only uses
	 * slot 0.
	 */
	public int getStepCount () {
		return 1;
	}

	/**
	 * Returns null when nothing is selected or the index is past the current band count.
	 */
	public Band getSelectedBand () {
		int i = selectedIndex;
		return i > -1 && i < bandModel.getData().length ? bandModel.getData()[selectedIndex]: null;
	}

	/**
	 * Example: with originX 100, scaleX 400, offset 0 and x 300, the fraction is 0.5. It is
	 * clamped to 0..1, turned into an axis value by denormalize, then normalized, clamped and
	 * snapped in the band parameter's own scale, and converted with fromLinear. The value is
	 * written only if it changed, which also cancels a pending double tap.
	 */
	public void dragBandFrequency (Band band, float mouseX) {
		Slot<Float> property = band.getFreq();
		if (property == null) {
			return;
		}
		Parameter2 axisModel = this.axisModel.getFreqScale();
		Parameter2 parameter = property.getParameter();
		mouseX = (mouseX - originX + dragOffsetX) / scaleX;
		mouseX = Math.max(Math.min(mouseX, 1), 0);
		mouseX = parameter.snapToGrid(SerialHelper.clamp01(parameter.normalize(axisModel.denormalize(mouseX))));
		float xValue = parameter.fromLinear(mouseX);
		if (xValue != property.get()) {
			dragHandler.clearTap();
			property.set(xValue, this);
		}
	}

	public void dragBandGain (Band band, float mouseY) {
		Slot<Float> property = band.getGain();
		if (property == null) {
			return;
		}
		Parameter2 modelTransform = axisModel.getGainScale();
		Parameter2 parameter = property.getParameter();
		// The fraction is inverted to match buildCurveMesh, which draws normalized gain 1 at
		// originY: a y fraction of 0.25 becomes 0.75 before it is mapped through the gain scale.
		mouseY = (mouseY - originY + dragOffsetY) / scaleY;
		mouseY = Math.max(Math.min(mouseY, 1), 0);
		mouseY = 1 - mouseY;
		mouseY = parameter.snapToGrid(parameter.normalize(modelTransform.denormalize(mouseY)));
		float value = parameter.fromLinear(mouseY);
		if (value != property.get()) {
			dragHandler.clearTap();
			property.set(value, this);
		}
	}

	public final void selectBand (int i) {
		// Ignores repeats, out-of-range indexes and calls before setModel. Otherwise it re-points
		// the zoom controller at the new band's Q, refreshes and places the info panel, and
		// publishes the index with this as source.
		if (!initialized || selectedIndex == i || i < 0 || i >= bandModel.getData().length) {
			return;
		}
		selectedIndex = i;
		syncDragState();
		updateInfoText();
		layoutInfoPanel();
		Slot<Integer> bandSelectionRef = this.selectedBandProp;
		if (bandSelectionRef != null) {
			this.selectedBandProp.set(selectedIndex, this);
		}
	}

	/**
	 * Sets the baseline of a fill stroke to the gain-0 line; public and non-final, so subclasses
	 * can move it.
	 */
	public void updatePointY (StrokeCursor stroke) {
		stroke.baseY = scaleY * baseRatio + originY;
	}

	/**
	 * Sample j is drawn at x = originX + scaleX * magnitudes[j] and y = originY + scaleY * (1 -
	 * clamp01(normalize(value))). For example, a value normalizing to 0.75 with scaleY 200 and
	 * originY 0 lands at y 50. Fills start and end on the baseline so the polygon is closed.
	 */
	public final Mesh buildCurveMesh (float[] data, boolean fill, int i, float lineRadius) {
		float bottomY = scaleY * baseRatio + originY;
		CursorStroke stroke;
		if (fill) {
			LimitedCounter pool = pointPool;
			Stroke item = pool.items[i];
			if (item == null) {
				item = new StrokeCursor(pool.limit);
				pool.items[i] = item;
			}
			StrokeCursor cursor = (StrokeCursor)item;
			stroke = cursor;
			updatePointY(cursor);
			cursor.moveTo(originX, bottomY);
		} else {
			LimitedCounterB pool = linePool;
			stroke = (CursorStroke) pool.items[i];
			if (stroke == null) {
				stroke = new LineStroke(0, pool.limit);
				pool.items[i] = stroke;
			}
			stroke.setWidth(lineRadius);
		}

		float yRange = 0.01f;
		for (int j = 0; j < curveValues.length; j++) {
			float linear = axisModel.getGainScale().normalize(data[j]);
			linear = SerialHelper.clamp01(linear);
			float magY = linear * scaleY;
			float zeroY = scaleY - magY;
			yRange = Math.max(yRange, Math.abs((linear - baseRatio) * scaleY));
			float magX = scaleX * bandLayout.magnitudes[j];
			// A line stroke starts at its first sample, while a fill has already moved to the left
			// baseline point.
			if (!fill && j == 0) {
				stroke.moveTo(originX + magX, originY + zeroY);
			}
			stroke.appendLine(originX + magX, originY + zeroY);
		}
		if (fill) {
			stroke.appendLine(originX + scaleX, bottomY);
		}

		Mesh mesh = stroke.toMesh(renderer);
		if (fill) {
			// map each vertex's distance from the baseline to a gradient coordinate
			float[] vertices = mesh.textureCoords, coordinates = mesh.vertices;
			for (int j = 8; j < coordinates.length; j+= 8) {
				float uvYRange = 0.01f;
				for (int n = 4, pos; n >= 0; n--) {
					pos = j + 1 - n * 2;
					uvYRange = Math.max(Math.abs(coordinates[pos] - bottomY), uvYRange);
				}
				for (int n = 4, pos; n >= 0; n--) {
					pos = j - n * 2;
					float relativeY = Math.abs(coordinates[pos + 1] - bottomY);
					vertices[pos] = relativeY / uvYRange;
					vertices[pos + 1] = 0.25f;
				}
			}
		}
		return mesh;
	}

	public void rebuildMeshes () {
		// Builds each band's fill in pool slot i, then the summed line in line-pool slot 0 with a
		// width of 1.5 units.
		synchronized(this) {
			EqGraphView.BandData d = bandData;
			int curveCount = d.meshes.length;
			for (int i = 0; i < curveCount; i++) {
				d.meshes[i] = buildCurveMesh(d.points[i].values, true, i, 0f);
			}
			curveMesh = buildCurveMesh(curveValues, false, 0, Dimens.unit * 1.5f);
		}
		updateInfoText();
	}

	public void unbindModel () {
		// Flags are cleared first so callbacks arriving during the detach return early; bandModel
		// is kept so bind can reuse it.
		initialized = false;
		selectedIndex = -1;
		if (bandModel == null) {
			return;
		}
		detachListener(bandModel.getEnabled(), enabledListener);
		for (Band band : bandModel.getData()) {
			detachListener(band.getFreq(), this);
			detachListener(band.getGain(), this);
			detachListener(band.getQ(), this);
			detachListener(band.getType(), bandListener);
			detachListener(band.getEnabled(), enabledListener);
		}
	}

	/**
	 * Places the panel up and left of the selected dot. textHeight (12 label font sizes) is used
	 * as the panel width and textWidth (5 caption sizes) as its height. The panel is kept inside
	 * the right edge of the bounds and at or past originX and originY.
	 */
	public void layoutInfoPanel () {
		if (infoPanel == null) {
			return;
		}
		int index = selectedIndex;
		if (index < 0 || index >= bandData.points.length) {
			return;
		}
		BandPoint point = bandData.points[index];
		float textWidth = TextureManager.captionFontSize * 5;
		float textHeight = TextureManager.labelFontSize * 12;
		float infoX = point.screenX - textHeight * 0.8f;
		float infoY = point.screenY - dotRadius * 3 - textWidth / 4 - textWidth;
		if (infoX + textHeight > boundsX + boundsWidth) {
			infoX = (boundsX + boundsWidth) - textHeight;
		} else if (infoX < originX) {
			infoX = originX;
		}
		if (infoY < originY) {
			infoY = originY;
		}
		infoPanel.setBounds(infoX, infoY, textHeight, textWidth);
	}

	public void syncDragState () {
		// Points the zoom controller's progress at the selected band's Q slot and its position at
		// that Q's linear value; a band without Q leaves progress null and position unchanged.
		Band band = getSelectedBand();
		if (band == null) {
			return;
		}
		Slot<Float> model = band.getQ();
		zoomSlider.progress = model;
		if (model != null) {
			Parameter2 formatter = model.getParameter();
			zoomSlider.position = formatter.toLinear(model.get().floatValue());
		}
	}

	public final void updateColor () {
		BandSet model = bandModel;
		// The view counts as enabled when the set has no enabled slot or that slot is true.
		boolean enabled = model.getEnabled() == null || model.getEnabled().get().booleanValue();
		Stylesheet.Block block = enabled ? activeColor: inactiveColor;
		ColorScheme scheme = this.colorHolder;
		scheme.loadColors(block);
	}

	@Override
	public boolean isContainer () {
		// False only for the ResultGraph subclass.
		return !(this instanceof org.dranevik.mixingstation.gdx.activities.autoeq.ResultGraph);
	}

	@Override
	public final void getRoot () {
		initialized = false;
		if (inputHandler != null) {
			inputHandler.detach();
			inputHandler = null;
		}
		unbindModel();
		Slot<Integer> selectionRef = this.selectedBandProp;
		if (selectionRef != null) {
			selectionRef.removeListener(selectionListener);
		}
	}

	@Override
	public void render (BatchRenderer renderer, float delta) {
		// Nothing is drawn until rebuildMeshes has produced the summed line.
		if (!visible || curveMesh == null) {
			return;
		}
		BandData data = bandData;
		Mesh[] meshes = data.meshes;
		EqGraphView.BandPoint[] points = data.points;
		for (int i = 0; i < meshes.length; i++) {
			BandPoint point = points[i];
			// Without hues, the batch's current colour is kept.
			float colorValue = bandHues.length > 0 ? bandHues[i % bandHues.length]: renderer.batch.colorBits;
			renderer.batch.colorBits = colorValue;
			renderer.draw(dotMesh, point.screenX, point.screenY);
		}
		ColorScheme colors = colorHolder;
		for (int i = 0; i < meshes.length; i++) {
			FilterBand band = points[i];
			float colorValue = bandHues.length > 0 ? bandHues[i % bandHues.length]: renderer.batch.colorBits;
			LayerPolygonSpriteBatch renderer2 = renderer.batch;
			renderer2.colorBits = colorValue;
			// A band that shouldProcess reported as off is filled in the scheme's disabled colour.
			if (!band.enabled) {
				renderer2.colorBits = colors.disabledBandColor;
			}
			renderer2.drawMesh(meshes[i], drawStyle, 0, 0);
		}

		// The summed line, selection ring and info panel are drawn after all dots and fills, with
		// sortKey 51 set first.
		renderer.current.sortKey = 51;
		float bandColor = colors.gainLineColor;
		renderer.batch.colorBits = bandColor;
		renderer.draw(curveMesh, 0, 0);

		int selected = selectedIndex;
		if (selected > -1 && selected < bandModel.getData().length) {
			float color = colors.lineColor;
			renderer.batch.colorBits = color;
			EqGraphView.BandPoint point = points[selected];
			renderer.draw(selectedDotMesh, point.screenX, point.screenY);
			if (infoPanel != null) {
				infoPanel.render(renderer, delta);
			}
		}
	}

	@Override
	public final void onItem(int parameterIndex, Object value) {
		Band band = getSelectedBand();
		if (band != null) {
			Slot<Float> property = band.getGain();
			if (property != null) {
				EqualizerBase.applyValue(property, band);
			}
		}
	}

	@Override
	public final void onFocusChanged (boolean visible) {
		this.zoomEnabled = visible;
	}

	@Override
	public boolean onPress(float screenX2, float screenY2, int pointer) {
		screenX2 += boundsX;
		screenY2 += boundsY;
		BandPoint[] bands = bandData.points;
		for (int i = 0; i < bands.length; i++) {
			BandPoint band = bands[i];
			float widgetRadius = dotRadius * 1.5f;
			if (isNear(screenX2, screenY2, band.screenX, band.screenY, widgetRadius)) {
				dragHandler.isWithinDoubleTap();
				dragOffsetX = band.screenX - screenX2;
				dragOffsetY = band.screenY - screenY2;
				if (selectedIndex != i) {
					dragHandler.clearTap();
				}
				selectBand(i);
				dragging = true;
				return true;
			}
		}
		dragHandler.clearTap();
		dragging = false;
		return true;
	}

	@Override
	public void onDrag(float screenX2, float screenY2) {
		// Dragging is ignored while a zoom gesture is active, so the two gestures never both edit
		// the band.
		if (!dragging || zoomSlider.helper.active) {
			return;
		}
		screenX2 += boundsX;
		screenY2 += boundsY;
		Band band = getSelectedBand();
		if (band != null) {
			dragBandFrequency(band, screenX2);
			dragBandGain(band, screenY2);
			updateCurve();
		}
	}

	@Override
	public void onRelease(float screenX3, float screenY3, int pointer) {
		dragging = false;
		// Records the tap so the next press can be checked against it by isWithinDoubleTap.
		dragHandler.registerTap();
	}

	/**
	 * Redraws on enable changes of the set or any band; updateCurve also reloads the active or
	 * inactive colours.
	 */
	public final class EnabledListener implements Callback {

		@Override
		public final void onValueChanged (Object enabled, Object source) {
			if (!initialized) {
				return;
			}
			updateCurve();
		}

	}

	/**
	 * Redraws on band type changes without its own initialized check, since updateCurve checks it.
	 */
	public final class RedrawListener implements Callback {

		@Override
		public final void onValueChanged (Object value, Object source) {
			updateCurve();
		}

	}

	/**
	 * Skips echoes of the view's own selectBand writes.
	 */
	public final class SelectionListener implements Callback {

		@Override
		public final void onValueChanged (Object value, Object source) {
			if (source == EqGraphView.this) {
				return;
			}
			selectBand((Integer)value);
		}

	}

}
