package blob.slider.view;

import blob.f0.Dimens;
import blob.css.Stylesheet;

public final class KnobSkin {
	/** The color of groove. */
	public float slotColor;
	/** The color of knob line. */
	public float lineColor;
	/** The color of knob background. */
	public float knobColor;

	public Stylesheet.Block skin;

	public final void applyTheme(Stylesheet.Block props) {
		// The block is kept in skin so later lookups, such as the tick color, can read it.
		skin = props;

		slotColor = Dimens.colorToFloat(props.getColor("slot-color"));
		lineColor = Dimens.colorToFloat(props.getColor("color"));
		knobColor = Dimens.colorToFloat(props.getColor("knob-color"));

		Dimens.colorToFloat(props.getColor("tick-bright-color"));
	}
}
