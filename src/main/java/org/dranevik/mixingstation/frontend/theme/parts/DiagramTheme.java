/*
 * Holds the colors for a diagram: enabled and disabled line colors, a top and a bottom background,
 * and colors for the grid, gain reduction and input level lines.
 */
package org.dranevik.mixingstation.frontend.theme.parts;

import blob.annotations2.FieldBinding;

import org.dranevik.data.paint.Color;

public class DiagramTheme<T>
{
	@FieldBinding("lineEnabled") public T lineColorEnabled;
	@FieldBinding("lineDisabled") public T lineColorDisabled;
	@FieldBinding("bgTop") public T backgroundTop;
	@FieldBinding("bgBottom") public T backgroundBottom;

	@FieldBinding("grid") public T gridColor;
	@FieldBinding("grLine") public T gainReductionColor;
	@FieldBinding("levelLine") public T inputLevelColor;

	/**
	 * The seven arguments map in declaration order onto the seven fields. Each is stored through
	 * an unchecked cast to T, so no type check happens here.
	 */
	public DiagramTheme(Color lineColorEnabled, Color lineColorDisabled, Color backgroundTop, Color backgroundBottom, Color gridColor, Color gainReductionColor, Color inputLevelColor)
	{
		this.lineColorEnabled = (T) lineColorEnabled;
		this.lineColorDisabled = (T) lineColorDisabled;
		this.backgroundTop = (T) backgroundTop;
		this.backgroundBottom = (T) backgroundBottom;
		this.gridColor = (T) gridColor;
		this.gainReductionColor = (T) gainReductionColor;
		this.inputLevelColor = (T) inputLevelColor;
	}

	public DiagramTheme()
	{
	}
}
