package blob.levels;

import blob.format.SerialHelper;

public final class LogTimeParam extends LogRange {
	public final String label;
	
	// integer index of a time value on the device's logarithmic scale
	public static int logIndex(double v) { return (int)Math.round(Math.log10(v * 1000) * 5957.92862253459); }
	
	public final String formatNumber(float v) { return SerialHelper.formatFixed(denormalize(v), 0, false); }
	public final String formatValue(float v) { return SerialHelper.formatDelay(denormalize(v)); }
	public final String getUnit() { return label; }

	public LogTimeParam(float min, float max, String label) {
		// The integer bounds are logIndex(min) and logIndex(max). The log bounds
		// still use min and max themselves.
		super(min, max, logIndex(min), logIndex(max), 0.01f);
		this.label = label;
	}
}
