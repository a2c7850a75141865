/*
 * A FormattedLabel that builds its display text by denormalizing the value and passing it to
 * SerialHelper.formatFrequency; the constructor forwards every argument.
 */
package blob.mixer13;

import blob.format.SerialHelper;
import blob.param.curve.FormattedLabel;

public final class FrequencyLabelParam extends FormattedLabel {
	public FrequencyLabelParam( float min, float max, float lower, String suffix, int digits, String name, float def) {
		super(min, max, lower, suffix, digits, name, def);
	}

	@Override public final String formatValue( float i) {
		return SerialHelper.formatFrequency( denormalize(i) );
	}
}
