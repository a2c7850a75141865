package blob.fx6;

import blob.levels.LinearParam;

/**
 * A LinearParam whose only change is the "Pan depth" label.
 */
public final class PanDepth extends LinearParam {

	public PanDepth() {
		// Same 0 to 10 range in 0.1 steps as the chorus's other level slots.
		super(0f, 10f, 0.1f, 1, "Pan depth");
	}

	@Override
	public final String getUnit() {
		return "Pan depth";
	}

}
