package blob.slider.view;

import blob.geom.Insets;

/**
 * Layout style of one label of a slider. While insets is set, the label keeps that much room free
 * inside the strip its slider gives it; null leaves the strip as it is.
 */
public final class LabelStyle {
	public Insets insets;
}
