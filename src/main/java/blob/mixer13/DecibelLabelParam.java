/*
 * A TextLabel whose number text comes from SerialHelper.formatDelay applied to the denormalized
 * value.
 */
package blob.mixer13;

import blob.format.SerialHelper;
import blob.param.curve.TextLabel;

public final class DecibelLabelParam extends TextLabel {
	@Override public final String formatNumber( float v) {
		return SerialHelper.formatDelay( denormalize(v));
	}

	public DecibelLabelParam( float min, float max, float lower, String suffix) {
		super( min, max, lower, suffix);
	}
}
