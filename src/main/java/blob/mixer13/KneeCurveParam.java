/*
 * A stepped parameter with the fixed unit Knee. It stores steps minus one as a divisor, and it
 * scales values by that count and by curve. It labels a value Hard, Med or Soft by thresholds on
 * the value passed in.
 */
package blob.mixer13;

import blob.param4.Parameter2;
import blob.format.SerialHelper;

public class KneeCurveParam extends Parameter2 { 
	public final int steps;
	public final float curve;

	public KneeCurveParam( float curve, int steps) {
		super(1f / ( steps - 1 ));
		this.steps = steps - 1;
		this.curve = curve;
	}

	@Override public String formatValue(float n) { 
		if( n <= 0.3f)
			return "Hard";
		else if( n < 0.8f)
			return "Med";
		else
			return "Soft";
	}
	
	@Override public final float toLinear( float n) {
		return n / steps;
	}

	@Override public final float fromLinear(float n) {
		return n * steps;
	}

	@Override public final float normalize( float v) {
		return v / steps / curve;
	}

	@Override public final String getUnit() {
		return "Knee";
	}

	@Override public final float denormalize( float v) {
		return v * steps * curve;
	}

	/**
	 * Dividing by curve undoes the curve factor in denormalize, so the text is n times the stored
	 * steps; with steps 3, n = 0.5 shows 1.
	 */
	@Override public final String formatNumber( float n) {
		return SerialHelper.formatFixed( denormalize(n) / curve, 0, false);
	}
}
