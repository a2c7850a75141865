package blob.chart2;

import blob.f0.Dimens;
import blob.geom.Rect2;
import blob.layer.Mesh;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.stroke.LineStroke;
import blob.shapes.StyledArea;
import blob.ui3.Widget;

/**
 * Background plot with grid lines.
 */
public class GridPlot extends Widget
{
	// Grid settings
	public final float tickStep;

	/**
	 * Actual range with step rounding applied.
	 * Grid lines extend to these bounds.
	 */
	public float rangeStart;
	public float rangeEnd;

	// Parameter values at normalized 0 and 1
	public float minValue, maxValue;

	/**
	 * Number of grid lines in each direction (pre-computed from step size).
	 */
	public int lineCount;

	/**
	 * When set, grid lines and the tick range are left untouched.
	 */
	public boolean disabled;

	/**
	 * Layout rectangles.
	 */
	public final Rect2 plotArea = new Rect2();
	public final StyledArea gridWidget;
	public Rect2 contentArea = plotArea;
	/**
	 * labelArea shares plotArea's instance, so a write to either changes both; contentArea gets
	 * its own Rect2 in the constructor.
	 */
	public Rect2 labelArea = plotArea;

	// Renderables
	public Mesh gridShape = context.context.getSceneState().defaultRegion;

	/**
	 * Grid line color, read from the grid style.
	 */
	public final float gridColor;

	// ═════════════════════════════════════════════════════
	//  CONSTRUCTOR
	// ═════════════════════════════════════════════════════

	public GridPlot(ActivityNavigator widget)
	{
		super(widget);

		// Fixed step, so ranges are rounded to multiples of 10.
		this.tickStep = 10.0f;
		this.contentArea = new Rect2();

		this.gridWidget = new StyledArea(widget, "diagram-grid");
		// Read once at construction; render uses it as the batch alpha.
		this.gridColor = Dimens.toColor(gridWidget.currentStyle.getColor("color"));
	}

	// ════════════════════════════════════════════════════════════════
	//  LAYOUT
	// ════════════════════════════════════════════════════════════════

	@Override
	public void updateLayout()
	{
		// Layout
		float spacing = Dimens.gap;
		// Square plot: the smaller side minus a gap on each side. Bounds of 300x200 with a gap of
		// 8 give 184.
		float size = Math.min(boundsWidth, boundsHeight) - 2 * spacing;
		plotArea.x = spacing;
		plotArea.y = spacing;
		plotArea.width = size;
		plotArea.height = size;
		contentArea.x = contentArea.y = 0;
		contentArea.width = boundsWidth;
		contentArea.height = boundsHeight;
		float x = boundsX;
		float y = boundsY;
		float width = contentArea.width;
		float height = contentArea.height;
		gridWidget.setBounds(x, y, width, height);
		// When disabled, the previous gridShape is kept.
		if (disabled) 
		{
			return;
		}

		// Grid lines 
		int intersections = 2 * lineCount;
		float gridLineWidth = Dimens.unit * 0.35f;
		LineStroke stroke = new LineStroke(gridLineWidth, intersections);
		// The first and last lines sit on the plot edges: 11 lines over 200 give a stride of 20.
		float stride = size / (lineCount - 1);

		// Vertical lines
		float startX = spacing;
		float startY = spacing;
		float endY = spacing + size;
		float offsetX = startX;
		for (int i = 0; i < lineCount; ++i) 
		{
			stroke.lastX = offsetX;
			stroke.lastY = startY;
			stroke.appendLine(offsetX, endY);
			offsetX += stride;
		}

		// Horizontal lines
		float offsetY = startX;
		for (int i = 0; i < lineCount; ++i) 
		{
			stroke.lastX = startX;
			stroke.lastY = offsetY;
			stroke.appendLine(endY, offsetY);
			offsetY += stride;
		}

		this.gridShape = stroke.toMesh(renderer);
	}

	// ════════════════════════════════════════════════════════════════
	//  PUBLIC API
	// ════════════════════════════════════════════════════════════════

	/**
	 * Refreshes grid range and line count from the parameter's range.
	 *
	 * @param param parameter whose normalized 0 and 1 give the range
	 */
	public void updateTickRange(Parameter2 param)
	{
		if (disabled) 
		{
			return;
		}

		// For example, min -23 and max 47 give rangeStart -30, rangeEnd 50 and 1 + 80/10 = 9
		// lines.
		minValue = param.denormalize(0);
		maxValue = param.denormalize(1);
		float newLower = (minValue / tickStep);
		newLower = (float) Math.floor(newLower);
		rangeStart = (tickStep * newLower);
		float newUpper = (maxValue / tickStep);
		newUpper = (float) Math.ceil(newUpper);
		rangeEnd = (tickStep * newUpper);
		lineCount = 1 + (int) ((rangeEnd - rangeStart) / tickStep);
	}

	// ════════════════════════════════════════════════════════════════
	//  RENDERING
	// ════════════════════════════════════════════════════════════════

	@Override
	public void render(BatchRenderer api, float delta)
	{
		gridWidget.render(api, delta);

		// Grid lines
		float gain = gridColor;
		BatchRenderer context = api;
		context.batch.colorBits = gain;
		// The grid color is applied as the alpha for the grid mesh.
		context.draw(gridShape, boundsX, boundsY);
	}

	// ──────────────────────────────────────
	//  Dispose
	// ──────────────────────────────────────

	@Override
	public final void dispose() {}

	// ════════════════════════════════════════════════════════════════
	//  Input
	// ════════════════════════════════════════════════════════════════

	@Override
	public final boolean onPress(float x, float y, int button)
	{
		// The grid never claims a press.
		return false;
	}

	@Override
	public final void onDrag(float dx, float dy) {}

	@Override
	public final void onRelease(float x, float y, int button) {}
}
