/*
 * Decibel range whose buildSteps, and so getPresets, come from ParamOption.buildFractionSteps.
 */
package blob.levels;

import blob.param4.ParamOption;

public final class WideGainParam extends DecibelRange {
	@Override public final ParamOption[] buildSteps() { return ParamOption.buildFractionSteps(this); }

	public WideGainParam(float min, float max, float step, int dec, String label) {
		super(min, max, step, dec, label);
	}
}
