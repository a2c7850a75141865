package blob.fx6;

import blob.levels.LinearParam;

/**
 * A LinearParam whose only change is the "Pan depth" label.
 */
public final class PanDepth extends LinearParam {

	@Override
	public final String getUnit() {
		return "Pan depth";
	}

}
