/*
 * Decibel range with an on/off switch; while enabled, the shown gain has a fixed offset
 * subtracted.
 */
package blob.levels;

import blob.control2.Toggle;
import blob.format.SerialHelper;

public class BypassableGainParam extends DecibelRange implements Toggle {
	public boolean enabled = false;
	public final float offset;

	public final boolean isEnabled() { return this.enabled; }
	public final void setEnabled(boolean b) { this.enabled = b; }
	public final float getDefaultValue() { return 0; }
	
	public final String formatNumber(float v) {
		// Example with the default 5..60 dB and offset 20: position 0.5 gives 32.5, shown as 13
		// when enabled and 33 when not.
		float offset = denormalize(v);
		if(this.enabled) offset -= this.offset;
		return SerialHelper.formatFixed(Math.round(offset), 0, true);
	}

	public BypassableGainParam() {
		this(5, 60, 20);
	}

	public BypassableGainParam(float min, float max, float offset) {
		super(min, max, 1, 0, "dGain");
		this.offset = offset;
	}
}
