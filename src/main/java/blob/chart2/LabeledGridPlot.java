/*
 * Extends the grid plot with a row of value labels under the vertical grid lines and a column of
 * them left of the horizontal lines. updateTickRange must run before updateLayout: it sets
 * lineCount and creates one label of each kind per line, and updateLayout reads both label arrays
 * up to lineCount and divides by lineCount - 1. Layout also fills contentArea, labelArea and
 * plotArea; plotArea places the parameter's min..max inside the rounded tick range of the drawn
 * grid.
 */
package blob.chart2;

import blob.f0.Dimens;
import blob.format.SerialHelper;
import blob.screen.ActivityNavigator;
import blob.param4.Parameter2;
import blob.render2.BatchRenderer;
import blob.stroke.LineStroke;
import blob.textlabel.TextLabel;
import blob.textures.TextureManager;

/**
 * Background plot with grid lines and bottom/left axis labels.
 */
public final class LabeledGridPlot extends GridPlot
{
	public TextLabel[] verticalLabels = new TextLabel[0];
	public TextLabel[] horizontalLabels = new TextLabel[0];
	/**
	 * The range start and tick step the current labels were built for, so updateTickRange rebuilds
	 * the labels only when they change.
	 */
	private float labelRangeStart;
	private float labelTickStep;

	@Override
	public final void updateLayout()
	{
		float plotX = boundsX;
		float plotY = boundsY;
		float winW = boundsWidth;
		float winH = boundsHeight;
		gridWidget.setBounds(plotX, plotY, winW, winH);

		// Margin around the grid and its labels
		float labelMargin = Dimens.unit * 6f;
		float size = Math.min(winW, winH) - 2 * labelMargin;

		// Labels
		float labelSize   = 2 * TextureManager.captionFontSize;
		float labelSpacing = Dimens.gap * 2;
		float gridArea    = (size - labelSpacing - 1.25f * labelSize);
		// Gap between neighbouring grid lines; for example a gridArea of 200 with 5 lines gives
		// 50.
		float stride      = gridArea / (lineCount - 1);

		// Content area edges; the labels take the space to the left and below
		float plotLeft   = labelMargin + labelSize + 4 * Dimens.unit;
		float plotRight  = winW - labelMargin;
		float plotTop    = labelMargin;
		float plotBottom = winH - labelSize - labelMargin;
		// Amount by which the grid lines overhang the left and bottom grid edges toward the
		// labels.
		float plotMargin = Math.min(plotLeft - labelSize, winH - plotBottom - labelSize);
		contentArea.x = plotLeft;
		contentArea.y = plotTop;
		contentArea.width  = plotRight - plotLeft;
		contentArea.height = plotBottom - plotTop;
		float gridLineWidth = Dimens.unit;
		LineStroke stroke = new LineStroke(gridLineWidth, 2 * lineCount);
		float lineTop = plotTop;
		float lineBottom = plotBottom + plotMargin;

		// Vertical grid lines
		plotX = plotLeft;
		for (int i = 0; i < lineCount; i++)
		{
			stroke.lastX = plotX;
			stroke.lastY = lineTop;
			stroke.appendLine(plotX, lineBottom);

			// Horizontal label — below grid line
			horizontalLabels[i].setBounds(
				boundsX + plotX - labelSize / 2f,
				boundsY + lineBottom,
				labelSize, labelSize);

			plotX += stride;
		}

		labelArea.x     = plotLeft;
		labelArea.width = (lineCount - 1) * stride;
		// plotX has moved lineCount strides, so one stride back is the last vertical line; this
		// equals (lineCount - 1) * stride.
		float gridWidth = plotX - stride - plotLeft;

		// Horizontal grid lines
		float lineStart = plotLeft - plotMargin;
		// Horizontal lines go upward from the bottom, so vertical label 0, which shows the range
		// start, sits lowest.
		plotY = plotBottom;
		for (int i = 0; i < lineCount; i++)
		{
			stroke.lastX = lineStart;
			stroke.lastY = plotY;
			stroke.appendLine(plotRight, plotY);

			// Vertical label — left of grid line, centered on the line
			verticalLabels[i].setBounds(
				boundsX,
				boundsY + plotY + gridLineWidth - labelSize * 0.5f,
				labelSize, labelSize);

			plotY -= stride;
		}

		// After the loop plotY is one stride above the top line.
		float gridTop = plotY + stride;
		labelArea.y      = gridTop;
		float gridHeight = plotBottom - gridTop;
		labelArea.height = gridHeight;

		// Value range inside the grid
		float ctxW = rangeEnd - rangeStart;
		// Fractions of the rounded range at which min and max fall; for range 0..100 with min 5
		// and max 95 they are 0.05 and 0.95, so a 200-wide grid gives plotArea.x = plotLeft + 10
		// and width 180.
		float ctxH = (minValue - rangeStart) / ctxW;
		float ctxV = (maxValue - rangeStart) / ctxW;
		float spanW = ctxH * gridWidth;
		plotArea.x = plotLeft + spanW;
		float spanH = (1f - ctxV) * gridHeight;
		plotArea.y = gridTop + spanH;
		plotArea.height = (1f - ctxH) * gridHeight - spanH;
		plotArea.width = gridWidth * ctxV - spanW;
		this.gridShape = stroke.toMesh(renderer);
	}

	@Override
	public final void updateTickRange(Parameter2 param)
	{
		super.updateTickRange(param);
		float ctx = rangeStart;
		int lines = lineCount;
		// Labels are recreated when the line count, the range start or the tick step changes.
		if(lines != horizontalLabels.length || ctx != labelRangeStart || tickStep != labelTickStep)
		{
			TextLabel[] labels = new TextLabel[lines];
			TextLabel[] verticals = new TextLabel[lines];
			for (int i = 0; i < lines; i++)
			{
				// Label i shows rangeStart + i * tickStep with no decimals, for example -20, -10,
				// 0, 10, 20 for a start of -20 and 5 lines.
				String text = SerialHelper.formatFixed(ctx, 0, false);
				TextLabel label = new TextLabel(context, text, 0, 1);
				TextLabel vertical = new TextLabel(context, text, 2, 1);
				label.setFontSize(TextureManager.labelFontSize);
				vertical.setFontSize(TextureManager.labelFontSize);
				label.setColorValue(gridColor);
				vertical.setColorValue(gridColor);
				labels[i] = label;
				verticals[i] = vertical;
				ctx += tickStep;
			}
			this.horizontalLabels = labels;
			this.verticalLabels = verticals;
			this.labelRangeStart = rangeStart;
			this.labelTickStep = tickStep;
		}
	}

	// ═════════════════════════════════════════════════════
	//  CONSTRUCTOR
	// ═════════════════════════════════════════════════════

	public LabeledGridPlot(ActivityNavigator widget)
	{
		super(widget);
	}

	@Override
	public final void render(BatchRenderer api, float delta)
	{
		super.render(api, delta);
		// Both arrays are built together with the same length, so one count covers them.
		for(int i = 0; i < horizontalLabels.length; i++)
		{
			horizontalLabels[i].render(api, delta);
			verticalLabels[i].render(api, delta);
		}
	}

}
