/*
 * Holds the diagram colors as packed floats read from a stylesheet block, one per named property.
 */
package blob.chart2;

import blob.f0.Dimens;
import blob.css.Stylesheet;

public final class ColorScheme {
	public float gainLineColor;
	public float gainAreaColor;
	public float grLineColor;
	public float levelAreaColor;
	public float disabledBandColor;
	public float lineColor;
	public Stylesheet.Block scheme;

	public final void loadColors(final Stylesheet.Block newScheme) {
		// Handing in the same block instance again only costs this reference check; the colors are
		// re-read only when the block changes.
		if (scheme == newScheme) return;
		scheme = newScheme;
		final var block = scheme;

		lineColor = Dimens.colorToFloat(block.getColor("color"));
		gainLineColor = Dimens.colorToFloat(block.getColor("gain-line-color"));
		gainAreaColor = Dimens.colorToFloat(block.getColor("gain-area-color"));
		grLineColor = Dimens.colorToFloat(block.getColor("gr-line-color"));
		levelAreaColor = Dimens.colorToFloat(block.getColor("level-area-color"));
		disabledBandColor = Dimens.colorToFloat(block.getColor("disabled-band-color"));
	}
}
