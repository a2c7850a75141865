/*
 * Depth range from -40 to -20 whose decoded device values are shifted by 40 before normalizing;
 * position 0 shows as Off.
 */
package blob.levels;

import blob.devson.ValueCodec;

public class DepthParam extends IntegerRange {
	/**
	 * Both conversions are overridden, so IntegerRange's integer bounds play no part.
	 */
	public final float toLinear(float v) {
		float valueDB = ValueCodec.decodeFloat256((int)v);
		return normalize(valueDB - 40);
	}
	
	public final float fromLinear(float v) {
		float valueDB = denormalize(v);
		return ValueCodec.encodeFloat256(valueDB + 40);
	}

	public final String formatNumber(float v) {
		if(v == 0) return "Off";
		else return super.formatNumber(v) + " dB";
	}

	public String getUnit() { return "Depth"; }

	public DepthParam() {
		super(-40, -20, 0.1f, "", 0, "Depth", 0.5f);
	}
}
