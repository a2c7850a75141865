/*
 * Level parameter whose 0..1 position maps to dB through a LevelScale table split at -36 dB, and
 * to device values through toLinear and fromLinear, which apply offset, shift, slope and span in
 * inverse order of each other.
 */
package blob.levels;

import blob.devson.ValueCodec;
import blob.param.curve.SegmentedCurve.Segment;
import blob.param4.Parameter2;
import blob.param4.ScaledParameter;
import blob.format.SerialHelper;

public final class LevelParam extends ScaledParameter {
	public final String label;
	public final float offset, shift, slope, span;
	public final LevelScale table;
	
	public final float normalize(float v) { return this.table.normalize(v); }
	public final float denormalize(float v) { return this.table.denormalize(v); }
	public final String getUnit() { return this.label; }
	public final String formatValue(float v) { return this.formatNumber(v) + " dB"; }
	public final String getUnitSuffix() { return " dB"; }
	public final String formatNumber(float v) { return SerialHelper.formatFixed(this.table.denormalize(v), 0, false); }

	// device value -> position via an exponential (base 2) mapping
	public final float toLinear(float v) {
		double vLog = (ValueCodec.decodeFloat16((int)v) - shift) / slope;
		double factor = Math.pow(2, vLog);
		factor -= this.offset;
		// Example with shift 0, slope 1, offset 0 and span 8: a decoded 3 gives 2^3 = 8 and
		// position 1.0; fromLinear(1.0) gives log2 8 = 3 back.
		return (float)factor / this.span;
	}

	public final float fromLinear(float v) {
		v = v * this.span + this.offset;
		// v * span + offset must be above zero: Math.log gives -Infinity at zero and NaN below.
		double vLog = Math.log(v) / Math.log(2);
		vLog = vLog * slope + shift;
		return ValueCodec.encodeFloat16((int)vLog);
	}
	
	public LevelParam(String name, float offset, float shift, float slope, float span) {
		super(0.01f);
		Segment[] tableSegments = {
			Segment.ofRange(-60, -36, 24),
			Segment.ofRange(-36, 0, 70)
		};
		this.table = new LevelScale("", tableSegments);
		this.label = name;
		this.span = span;
		this.offset = offset;
		this.shift = shift;
		this.slope = slope;
		// The default position stays the middle, as for any plain parameter.
		this.current = 0.5f;
	}
}
