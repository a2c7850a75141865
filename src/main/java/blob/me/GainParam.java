package blob.me;

import blob.levels.ScaledRangeParam;

public final class GainParam extends ScaledRangeParam {

	@Override
	public final String getUnit() {
		return "Gain";
	}

	public GainParam(float min, float max, float step) {
		super(min, max, step);
	}
}
