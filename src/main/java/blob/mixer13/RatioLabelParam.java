/*
 * Labels a segmented curve as a ratio: formatValue appends :1 to formatNumber, which gives ∞ at v
 * == 1 and otherwise one decimal of denormalize(v).
 */
package blob.mixer13;

import blob.format.SerialHelper;
import blob.param.curve.SegmentedCurve;

public final class RatioLabelParam extends SegmentedCurve {

	public RatioLabelParam( String string, Segment[] segment) {
		super(string, segment );
	}

	@Override public String formatValue( float v) {
		return formatNumber( v) +":1";
	}

	@Override public String formatNumber( float v) {
		if( v == 1)
			return "\u221E";
		else
			return SerialHelper.formatFixed( denormalize(v), 1, false);
	}
}
